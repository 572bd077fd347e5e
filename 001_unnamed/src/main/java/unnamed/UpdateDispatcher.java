package unnamed;

import com.google.android.gms.internal.nearby.zzex;

/**
 * Passes the progress of a payload transfer to a ResultSink.
 */
public final class UpdateDispatcher extends ListenerNotifier {
    public final zzex update;

    public UpdateDispatcher(zzex update) {
        super(null);
        this.update = update;
    }

    @Override
    public final void notifyListener(Object sink) {
        ((ResultSink) sink).onTransferUpdate(update.d(), update.e());
    }
}
