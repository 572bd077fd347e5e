package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.nearby.zzev;
import com.google.android.gms.internal.nearby.zzex;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

import java.util.Map;

public final class NearbyPayloadCallbacks extends PayloadCallbackBase {
    public final Map<PayloadKey, PayloadTransferUpdate> pendingUpdates = new ArrayMap<>();
    public final ListenerHolder<ResultSink> callback;

    public NearbyPayloadCallbacks(ListenerHolder<ResultSink> callFactory) {
        Preconditions.checkNotNull(callFactory);
        this.callback = callFactory;
    }

    public final synchronized void onPayloadReceived(zzev payloadEvent) {
        NearbyPayload payload = PayloadConverter.toPayload(payloadEvent.e());
        if (payload != null) {
            PayloadKey key = new PayloadKey(payloadEvent.d(), payloadEvent.e().e());
            PayloadTransferUpdate update = new PayloadTransferUpdate(payloadEvent.e().e(), 3, -1, 0);
            this.pendingUpdates.put(key, update);
            this.callback.notifyListener(new ResultDispatcher(payloadEvent, payload));
            return;
        }
        String.format("Failed to convert incoming ParcelablePayload %d to Payload.", new Object[]{Long.valueOf(payloadEvent.e().e())});
    }

    public final synchronized void onPayloadUpdate(zzex payloadUpdate) {
        if (payloadUpdate.e().getStatus() == 3) {
            this.pendingUpdates.put(new PayloadKey(payloadUpdate.d(), payloadUpdate.e().getPayloadId()), payloadUpdate.e());
        } else {
            this.pendingUpdates.remove(new PayloadKey(payloadUpdate.d(), payloadUpdate.e().getPayloadId()));
        }
        this.callback.notifyListener(new UpdateDispatcher(payloadUpdate));
    }

    public final synchronized void flushPendingUpdates() {
        for (Map.Entry<PayloadKey, PayloadTransferUpdate> next : this.pendingUpdates.entrySet()) {
            String endpointId = next.getKey().endpointId;
            PayloadTransferUpdate value = next.getValue();
            this.callback.notifyListener(new PendingUpdateDispatcher(endpointId, value));
        }
        this.pendingUpdates.clear();
    }
}
