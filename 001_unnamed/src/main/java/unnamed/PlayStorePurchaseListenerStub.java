/*
 * Binder stub for the Play Store purchase listener interface. asInterface returns null for a null
 * binder, or the same-process implementation when one is registered for that descriptor. Otherwise
 * it returns a proxy that forwards calls to the remote binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class PlayStorePurchaseListenerStub extends BinderStubBase implements PlayStorePurchaseListener {
    public static PlayStorePurchaseListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");
            return localInterface instanceof PlayStorePurchaseListener ? (PlayStorePurchaseListener) localInterface : new PlayStorePurchaseListenerProxy(binder);
        }
    }

    protected PlayStorePurchaseListenerStub() {
        super(null);
    }
}
