/*
 * Logs one measurement event for an app once its stored app data is checked. It initializes the
 * service, loads AppInfo for the app id, and drops the event when there is no data or no app
 * version. It then consults checkAppVersion before building the zzn record passed to logEvent.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzn;

public final class AppEventRunnable implements Runnable {
    public final Owner owner;
    public final zzai event;
    public final String appId;

    public AppEventRunnable(Owner owner, zzai event, String appId) {
        this.owner = owner;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public final void run() {
        this.owner.service.ensureInitialized();
        Service2 service = this.owner.service;
        zzai event = this.event;
        String appId = this.appId;
        AppInfo appInfo = service.getDatabase().getAppInfo(appId);
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppVersion())) {
            service.runtime.getLog().verbose.log("No app data available; dropping event", appId);
            return;
        }
        // Null lets the event through with a warning, which is skipped for events whose a field is
        // "_ui"; false drops the event with an error; true passes it silently.
        Boolean versionMatches = service.checkAppVersion(appInfo);
        if (versionMatches == null) {
            if (!"_ui".equals(event.a)) {
                service.runtime.getLog().warn.log("Could not find package. appId", MeasurementLog.wrapAppId(appId));
            }
        } else if (!versionMatches.booleanValue()) {
            service.runtime.getLog().error.log("App version does not match; dropping event. appId", MeasurementLog.wrapAppId(appId));
            return;
        }
        // Every other zzn value comes from the stored AppInfo, apart from the literal null, false
        // and zero arguments.
        service.logEvent(event, new zzn(appId, appInfo.getGmpAppId(), appInfo.getAppVersion(), appInfo.getAppVersionCode(),
                appInfo.getAppStore(), appInfo.getGmpVersion(), appInfo.getDevCertHash(), null, appInfo.isMeasurementEnabled(),
                false, appInfo.getAppInstanceId(), appInfo.getAppInstanceTimestamp(), 0L, 0, appInfo.isAdIdReportingEnabled(),
                appInfo.isSsaidCollectionEnabled(), false, appInfo.getAdMobAppId(), appInfo.getAllowAdPersonalization(),
                appInfo.getDynamiteVersion(), appInfo.getSafelistedEvents()));
    }
}
