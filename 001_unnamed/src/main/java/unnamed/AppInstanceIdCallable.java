/*
 * Looks up the app record for the given app info through the service and returns its app instance
 * id, or logs an error through the service's monitor and returns null when no record is found.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class AppInstanceIdCallable implements Callable {
    public final Service2 service;
    public final zzn appInfo;

    public AppInstanceIdCallable(Service2 service, zzn appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final Object call() throws Exception {
        AppRecord record = this.service.getAppInfo(this.appInfo);
        if (record != null) {
            return record.getAppInstanceId();
        }
        this.service.getMonitor().errorLog.log("App info was null when attempting to get app instance id");
        return null;
    }
}
