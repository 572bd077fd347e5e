package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;

/**
 * Tells the listener that a connection still pending with the endpoint failed.
 */
public final class PendingFlushNotifier extends ListenerNotifier {
    public final String endpointId;

    public PendingFlushNotifier(String endpointId) {
        super(null);
        this.endpointId = endpointId;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((ConnectionLifecycleCallback) listener).onEventWithListener(endpointId,
            new StatusResult(new Status(ConnectionsStatusCodes.STATUS_ERROR)));
    }
}
