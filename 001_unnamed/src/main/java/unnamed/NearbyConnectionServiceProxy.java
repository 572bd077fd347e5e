/*
 * A proxy that passes the given IBinder to BaseProxy under the INearbyConnectionService
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class NearbyConnectionServiceProxy extends BaseProxy implements NearbyConnectionService {
    public NearbyConnectionServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.nearby.internal.connection.INearbyConnectionService");
    }
}
