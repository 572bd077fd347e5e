package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote in-app purchase listener.
 */
public final class InAppPurchaseListenerProxy extends BinderProxy implements InAppPurchaseListener {
    public InAppPurchaseListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");
    }
}
