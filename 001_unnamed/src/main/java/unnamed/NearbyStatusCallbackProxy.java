package unnamed;

import android.os.IBinder;

/**
 * Binder proxy tagged with the Nearby messages status callback descriptor.
 */
public final class NearbyStatusCallbackProxy extends xj1 implements a12 {

    public NearbyStatusCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.nearby.messages.internal.IStatusCallback");
    }

}
