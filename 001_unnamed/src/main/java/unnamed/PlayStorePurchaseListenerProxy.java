package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote Play Store purchase listener.
 */
public final class PlayStorePurchaseListenerProxy extends BinderProxy implements PlayStorePurchaseListener {
    public PlayStorePurchaseListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");
    }
}
