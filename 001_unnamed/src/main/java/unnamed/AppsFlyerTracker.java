/*
 * Starts attribution tracking with the AppsFlyer SDK at most once per process, keeping all its
 * state in static fields. InitTask must run first: it stores the application and preferences,
 * fixes the first launch timestamp and registers connectivityListener, whose change callback calls
 * startTracking2 each time. startTracking2 uses the remote config, the stored start count and the
 * update status to decide whether to configure and start the SDK, then writes the new start count
 * and sends events. fetchConversionData fills the shared conversionData map, which also supplies
 * the campaign for preinstall attribution.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.opera.android.firebase.FirebaseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppsFlyerTracker {
    public static boolean initialized;
    public static Application application;
    public static SharedPreferences prefs;
    public static long firstLaunchTimestamp;
    /**
     * True once startTracking2 has started the SDK, after which later calls skip the setup block.
     */
    public static boolean sessionStarted;

    public static final ConversionData conversionData = new ConversionData();
    /**
     * Turned off when conversion data was already available, or when the session count is positive
     * and tracking was not started in that call.
     */
    public static boolean trackingEnabled = true;

    /**
     * Returns whether the SDK has been started in this process, so the result can be true from an
     * earlier call even when this call does nothing.
     */
    public static boolean startTracking2() {
        if (((ThirdPartyToolsSetting.Config) ThirdPartyToolsSetting.getInstance().getContentSafely()).hasInterval && !sessionStarted) {
            // trackUsers is false only when config bit 0 is set, at least four starts are stored
            // and more than three days have passed since first launch. For example, bit set, count
            // 5 and first launch four days ago give false, and a stored timestamp of 0 counts as
            // more than three days.
            final boolean trackUsers = !((((ThirdPartyToolsSetting.Config) ThirdPartyToolsSetting.getInstance().getContentSafely()).intervalHoursByte & 1) != 0
                    && getStartCount() >= 4
                    && TimeUnit.DAYS.toMillis(3) < System.currentTimeMillis() - firstLaunchTimestamp);
            final boolean trackUpdates = LeanplumManager.getSettingsManager().isAppUpdated()
                    || PackageUtils.getOwnVersionCode(application) > LeanplumManager.getSettingsManager().previousVersionCode;
            if (trackUsers || trackUpdates) {
                final Context appContext = application.getApplicationContext();
                LeanplumInstance leanplumInstance = LeanplumManager.getLeanplumInstance();
                if (leanplumInstance.attributes.isInitialized()) {
                    AppsFlyerLib.getInstance().setCustomerUserId(leanplumInstance.attributes.getUserAttributeId());
                }
                AppsFlyerLib.getInstance().setCurrencyCode("USD");
                AppsFlyerProperties.getInstance().set("useHttpFallback", false);
                AppsFlyerLib.getInstance().setCollectIMEI(false);
                AppsFlyerLib.getInstance().setCollectAndroidID(false);
                AppsFlyerProperties.getInstance().set("collectMAC", false);
                AppsFlyerProperties.getInstance().set("disableLogs", true);
                FirebaseManager firebaseManager = AppServices.getFirebaseManager();
                AppsFlyerLib.getInstance().enableUninstallTracking(firebaseManager.getTopic(FirebaseManager.ServiceType.APPSFLYER));
                firebaseManager.refresh(FirebaseManager.ServiceType.APPSFLYER);
                // When conversion data is already held, no listener is registered and tracking is
                // turned off; otherwise AttributionListener is given the shared conversionData
                // object.
                if (fetchConversionData()) {
                    trackingEnabled = false;
                } else {
                    AppsFlyerLib.getInstance().registerConversionListener(
                            appContext,
                            new AttributionListener(conversionData));
                }
                if (LeanplumManager.getSettingsManager().isPreinstalled()) {
                    String channel = DistributionInfo.getDistributionChannel(appContext);
                    // Only preinstalled builds whose channel contains one of these two markers get
                    // preinstall attribution, using the campaign from whatever conversion data is
                    // held so far.
                    if (!TextUtils.isEmpty(channel) && channel.contains("oem_mini_online")) {
                        AppsFlyerLib.getInstance().setPreinstallAttribution("oem_mini_online", conversionData.getCampaign(), "");
                    } else if (!TextUtils.isEmpty(channel) && channel.contains("oem_mini_offline")) {
                        AppsFlyerLib.getInstance().setPreinstallAttribution("oem_mini_offline", conversionData.getCampaign(), "");
                    }
                }
                AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
                // From here on, later change callbacks skip the setup block and just return true.
                sessionStarted = true;
                // The count is raised only here, so it counts started sessions; with 3 stored it
                // becomes 4, and the User event fires if trackUsers holds.
                final int startCount = getStartCount() + 1;
                BuilderUtil.putIntPref(prefs, "start_count", startCount);
                if (trackUsers && startCount == 4) {
                    AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "User", null);
                }
                if (trackUpdates) {
                    final Map<String, Object> eventValue = new HashMap<>(1);
                    eventValue.put("af_content_id", "47.0.2254.146543");

                    AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_update", eventValue);
                }
                return sessionStarted;
            }
        }
        // Reached when this call did not start tracking; a positive session count still loads
        // conversion data and turns tracking off.
        if (LeanplumManager.getSettingsManager().getSessionCount() > 0) {
            fetchConversionData();
            trackingEnabled = false;
        }
        return sessionStarted;
    }

    public static final Warmup.ChangeListener connectivityListener = new Warmup.ChangeListener() {
        @Override
        public void onChanged(boolean connected) {
            startTracking2();
        }
    };

    public static class InitTask implements Runnable {
        public final Application application;

        public InitTask(final Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            Application toInit = application;
            if (!initialized) {
                initialized = true;
                sessionStarted = false;

                AppsFlyerTracker.application = toInit;

                prefs = AppServices.getPreferences(PrefCategory.APPSFLYER);

                if (prefs.contains("first_launch_timestamp")) {
                    firstLaunchTimestamp = prefs.getLong("first_launch_timestamp", 0);
                } else {
                    // Without a stored start count the install is treated as new and stamped with
                    // the current time; with one, 0 is stored, so the three-day test in
                    // startTracking2 already passes.
                    firstLaunchTimestamp =
                            !prefs.contains("start_count") ? System.currentTimeMillis() : 0;
                    prefs.edit().putLong("first_launch_timestamp", firstLaunchTimestamp).apply();
                }

                // Registered only after application and prefs are set, because the listener calls
                // startTracking2, which reads both.
                ThirdPartyToolsSetting.getInstance().addListener(connectivityListener);
            }
        }
    }

    public static int getStartCount() {
        return prefs.getInt("start_count", 0);
    }

    public static String getAppsFlyerUid() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppServices.appContext);
    }

    /**
     * Returns true when conversion values are held, either from before or from a reflective
     * getConversionData(Context) call on the SDK; a null result or any Throwable yields false and
     * leaves the map unchanged.
     */
    public static boolean fetchConversionData() {
        if (!conversionData.values.keySet().isEmpty()) {
            return true;
        }

        try {
            Map<String, String> conversionData = (Map<String, String>) CoroutineUtils.invokeMethod(
                    AppsFlyerLib
                            .getInstance(),
                    "getConversionData", new Class[]{Context.class}, new Object[]{application
                            .getApplicationContext()});
            if (conversionData != null) {
                AppsFlyerTracker.conversionData.values.putAll(conversionData);
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }
}
