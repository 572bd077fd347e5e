package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote adapter initialization callback.
 */
public final class AdapterInitCallbackProxy extends BinderProxy implements AdapterInitCallback {
    public AdapterInitCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
    }
}
