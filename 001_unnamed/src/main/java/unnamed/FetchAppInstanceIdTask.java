/*
 * Fetches the app instance id from the owner's service. A non-null id is cached in both the
 * measurement state and the preferences, and the result, possibly null, is always sent to the
 * callback.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

public final class FetchAppInstanceIdTask implements Runnable {

    public final zzn appInfo;
    public final BundleCallback callback;
    public final AppMeasurementImpl owner;

    public FetchAppInstanceIdTask(AppMeasurementImpl owner, zzn appInfo, BundleCallback callback) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.callback =  callback;
    }

    @Override
    final public void run() {
        String appInstanceId = null;
        try {
            AppInstanceIdService service = owner.service;
            if (service == null) {
                owner.logger().error.log("Failed to get app instance id");
                // The return still runs the finally block, so the callback receives null when
                // there is no service.
                return;
            }

            appInstanceId = service.getAppInstanceId(appInfo);
            if (appInstanceId != null) {
                owner.measurement().cachedAppInstanceId.set(appInstanceId);
                owner.preferences().appInstanceId.set(appInstanceId);
            }

            owner.onServiceUsed();
        } catch (RemoteException e) {
            owner.logger().error.log("Failed to get app instance id", e);
        } finally {
            // Runs on every path, including RemoteException, so the callback is always answered.
            owner.utils().sendString(callback, appInstanceId);
        }
    }
}
