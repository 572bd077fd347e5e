/*
 * Passes an endpoint found by the wrapped zzer to an EndpointListener, using t() as the id.
 * EndpointInfo gets e() with f() when t() equals the unrecognized-Bluetooth marker, and e() with
 * d() otherwise.
 */
package unnamed;

import com.google.android.gms.internal.nearby.zzer;

public final class DeviceInfoCallback extends ListenerNotifier {
    public final zzer client;

    public DeviceInfoCallback(zzer endpointInfo) {
        this.client = endpointInfo;
    }

    @Override
    public final void notifyListener(Object value) {
        ((EndpointListener) value).onEndpointFound(this.client.t(), "__UNRECOGNIZED_BLUETOOTH_DEVICE__".equals(this.client.t()) ? new EndpointInfo(this.client.e(), this.client.f()) : new EndpointInfo(this.client.e(), this.client.d()));
    }
}
