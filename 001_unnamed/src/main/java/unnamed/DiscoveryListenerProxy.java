/*
 * Binder proxy for the nearby discovery listener, built on BaseProxy with that interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class DiscoveryListenerProxy extends BaseProxy implements DiscoveryListener {
    public DiscoveryListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.nearby.internal.connection.IDiscoveryListener");
    }
}
