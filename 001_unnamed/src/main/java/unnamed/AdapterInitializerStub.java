/*
 * Binder stub base for AdapterInitCallback, with a static converter from an IBinder to that
 * interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdapterInitializerStub extends BinderStubBase implements AdapterInitCallback {
    protected AdapterInitializerStub() {
        super(null);
    }

    /**
     * Returns null for a null binder, and the local object when the binder lives in this process
     * under the callback descriptor. Otherwise it returns a proxy that forwards calls over the
     * binder.
     */
    public static AdapterInitCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
        if (queryLocalInterface instanceof AdapterInitCallback) {
            return (AdapterInitCallback) queryLocalInterface;
        }
        return new AdapterInitCallbackProxy(iBinder);
    }
}
