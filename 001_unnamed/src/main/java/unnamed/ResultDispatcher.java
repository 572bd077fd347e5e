/*
 * Notifies a listener with the result read from a zzev request, together with a stored
 * NearbyPayload callback.
 */
package unnamed;

import com.google.android.gms.internal.nearby.zzev;

public final class ResultDispatcher extends ListenerNotifier {
    public final zzev request;
    public final NearbyPayload resultCallback;

    public ResultDispatcher(zzev request, NearbyPayload resultCallback) {
        super(null);
        this.request = request;
        this.resultCallback = resultCallback;
    }

    /**
     * Casts the sink to ResultSink, so any other sink type throws ClassCastException. request.d()
     * is read when notifying, not at construction.
     */
    @Override
    public final void notifyListener(Object sink) {
        ((ResultSink) sink).deliver(request.d(), resultCallback);
    }
}
