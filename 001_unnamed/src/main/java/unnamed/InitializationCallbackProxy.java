/*
 * Wraps a binder for the Mobile Ads initialization callback, handing BinderProxy the binder and
 * that interface's descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class InitializationCallbackProxy extends BinderProxy implements InitializationCallbackInterface {

    public InitializationCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }
}
