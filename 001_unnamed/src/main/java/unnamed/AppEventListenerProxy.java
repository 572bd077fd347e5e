/*
 * Binder proxy for a remote app event listener, bound to the IAppEventListener interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class AppEventListenerProxy extends BinderProxy implements IAppEventListener {
    public AppEventListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IAppEventListener");
    }
}
