/*
 * Binder proxy that talks to the given IBinder under the install referrer service's interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class InstallReferrerServiceProxy extends BinderProxy implements InstallReferrerService {
    public InstallReferrerServiceProxy(IBinder base) {
        super(base, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
