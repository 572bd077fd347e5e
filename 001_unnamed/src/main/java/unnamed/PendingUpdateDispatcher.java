package unnamed;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

/**
 * Tells a ResultSink that a transfer still in progress failed (status 2).
 */
public final class PendingUpdateDispatcher extends ListenerNotifier {
    public final String endpointId;
    public final PayloadTransferUpdate update;

    public PendingUpdateDispatcher(String endpointId, PayloadTransferUpdate update) {
        super(null);
        this.endpointId = endpointId;
        this.update = update;
    }

    @Override
    public final void notifyListener(Object sink) {
        ((ResultSink) sink).onTransferUpdate(endpointId, new PayloadTransferUpdate(
            update.payloadId, 2, update.totalBytes, update.bytesTransferred));
    }
}
