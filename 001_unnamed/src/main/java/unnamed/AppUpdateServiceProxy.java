/*
 * Binder proxy for the app-update service, tagging its calls with that interface's descriptor
 * string.
 */
package unnamed;

import android.os.IBinder;

public final class AppUpdateServiceProxy extends RemoteInterfaceProxy implements AppUpdateService {
    public AppUpdateServiceProxy(IBinder binder)
    {
        super(binder, "com.google.android.play.core.appupdate.protocol.IAppUpdateService");
    }
}
