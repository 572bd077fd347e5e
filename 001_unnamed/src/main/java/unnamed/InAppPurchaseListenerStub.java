/*
 * Binder stub for the in-app purchase listener, whose asInterface turns a raw binder into that
 * interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class InAppPurchaseListenerStub extends BinderStubBase implements InAppPurchaseListener {
    public static InAppPurchaseListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");
        // A same-process binder returns its local object directly; a remote one is wrapped in a
        // proxy that forwards calls over IPC. A null binder gives null.
        return queryLocalInterface instanceof InAppPurchaseListener ? (InAppPurchaseListener) queryLocalInterface : new InAppPurchaseListenerProxy(iBinder);
    }

    protected InAppPurchaseListenerStub() {
        super(null);
    }
}
