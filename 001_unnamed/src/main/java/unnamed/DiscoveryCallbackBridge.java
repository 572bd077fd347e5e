package unnamed;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.nearby.zzer;
import com.google.android.gms.internal.nearby.zzet;

/**
 * Passes the endpoints that discovery finds and loses to the listener the holder keeps.
 */
public final class DiscoveryCallbackBridge extends DiscoveryListenerStub {
    public final ListenerHolder<?> listener;

    public DiscoveryCallbackBridge(ListenerHolder<?> listener) {
        this.listener = Preconditions.checkNotNull(listener);
    }

    public final void onEndpointFound(zzer endpoint) {
        listener.notifyListener(new DeviceInfoCallback(endpoint));
    }

    public final void onEndpointLost(zzet endpoint) {
        listener.notifyListener(new ZetResultCallback(endpoint));
    }
}
