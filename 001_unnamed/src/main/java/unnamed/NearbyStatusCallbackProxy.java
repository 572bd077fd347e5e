/*
 * Proxy that hands the given IBinder and the IStatusCallback descriptor string to BaseProxy and
 * adds no methods of its own.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.nearby.messages.internal.IStatusCallback;

public final class NearbyStatusCallbackProxy extends BaseProxy implements IStatusCallback {

    public NearbyStatusCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.nearby.messages.internal.IStatusCallback");
    }

}
