/*
 * Binder proxy for the nearby bootstrap service, built on BaseProxy with that interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class BootstrapServiceProxy extends BaseProxy implements ServiceInterface {
    public BootstrapServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
    }
}
