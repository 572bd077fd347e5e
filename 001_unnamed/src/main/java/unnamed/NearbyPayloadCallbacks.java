package unnamed;

import com.google.android.gms.internal.nearby.zzev;
import com.google.android.gms.internal.nearby.zzex;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

import java.util.Map;

public final class NearbyPayloadCallbacks extends PayloadCallbackBase {
    public final Map<PayloadKey, PayloadTransferUpdate> pendingUpdates = new IndexedCountMap<>();
    public final CallFactory<PayloadListener> callback;

    public NearbyPayloadCallbacks(CallFactory<PayloadListener> callFactory) {
        ArgumentChecks.checkNotNull(callFactory);
        this.callback = callFactory;
    }

    public final synchronized void onPayloadReceived(zzev payloadEvent) {
        IncomingPayload payload = ProviderUtils.toPayload(payloadEvent.e());
        if (payload != null) {
            PayloadKey key = new PayloadKey(payloadEvent.d(), payloadEvent.e().e());
            PayloadTransferUpdate update = new PayloadTransferUpdate(null);
            update.a = payloadEvent.e().e();
            this.pendingUpdates.put(key, update);
            this.callback.dispatch(new ResultDispatcher(payloadEvent, payload));
            return;
        }
        String.format("Failed to convert incoming ParcelablePayload %d to Payload.", new Object[]{Long.valueOf(payloadEvent.e().e())});
    }

    public final synchronized void onPayloadUpdate(zzex payloadUpdate) {
        if (payloadUpdate.e().getStatus() == 3) {
            this.pendingUpdates.put(new PayloadKey(payloadUpdate.d(), payloadUpdate.e().e()), payloadUpdate.e());
        } else {
            this.pendingUpdates.remove(new PayloadKey(payloadUpdate.d(), payloadUpdate.e().e()));
        }
        this.callback.dispatch(new UpdateDispatcher(payloadUpdate));
    }

    public final synchronized void flushPendingUpdates() {
        for (Map.Entry<PayloadKey, PayloadTransferUpdate> next : this.pendingUpdates.entrySet()) {
            String endpointId = next.getKey().endpointId;
            PayloadTransferUpdate value = next.getValue();
            this.callback.dispatch(new PendingUpdateDispatcher(endpointId, value));
        }
        this.pendingUpdates.clear();
    }
}
