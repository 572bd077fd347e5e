/*
 * Holds process-wide platform client state, above all the advertising ID and the limit-ad-tracking
 * flag. The static initializer loads stored values from preferences and, if an ID was saved,
 * publishes it on advertisingIdSubject. init then fetches a fresh ID from Play services on an IO
 * thread. On the main thread, updateAdvertisingId saves and announces any change, and
 * postAdvertisingId publishes the result. Subscribers read the ID through
 * getAdvertisingIdObservable, which replays the latest value. Other helpers build a diagnostics
 * stage string, locale, device and location values, and a routing notification.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.opera.android.analytics.AvroDiagnositics;
import com.opera.android.browser.AdvertisingPropertiesChangedEvent;
import com.opera.android.settings.SettingsManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class PlatformClientInfo {
    /**
     * A BehaviorSubject replays its latest value to each new subscriber; every onNext here is made
     * while holding the subject's lock.
     */
    public static final BehaviorSubject<OptionalValue<AdvertisingIdClient.Info>> advertisingIdSubject = BehaviorSubject.create();
    public static boolean enabled;
    /**
     * init starts no second fetch while this is non-null.
     */
    public static Disposable pendingRequest;
    /**
     * The last routing text shown, compared with each new text to decide whether the search index
     * needs refreshing.
     */
    public static String routingInfo = "";
    public static String advertisingId;
    public static boolean limitAdTracking;
    public static final PlatformInfo platformInfo = new PlatformInfo("Android");

    static {
        loadPrefs();
    }

    /**
     * The stored branding string is preferred. If it is null or empty, the part of the
     * distribution string before the first colon is used, so "abc:def" gives "abc".
     */
    public static String getAppKey(Context context) {
        final String storedAdvertisingId = getStoredAdvertisingId();

        if(TextUtils.isEmpty(storedAdvertisingId)) {
            return DistributionInfo.getDistribution().split(":")[0];
        }

        return storedAdvertisingId;
    }

    public static OptionalValue<AdvertisingIdClient.Info> fetchAdvertisingId() throws InvalidStateException, IOException,
            GooglePlayServicesNotAvailableException {

        final Context context = AppServices.appContext;
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // A result of 0 means Play services is available; in any other case an empty value is
        // returned without asking for an ID.
        if (availability == 0) {
            AdvertisingIdClient.Info advertisingIdInfo;
            // getAdvertisingIdInfo blocks, so this method is meant for a background thread, as
            // init uses it.
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new OptionalValue<>(advertisingIdInfo);
        }
        return OptionalValue.empty();
    }

    public static void showRoutingNotification(final Context context, final String text) {
        Log.e("BrowserData",text);
        Context appCtx = context.getApplicationContext();
        NotificationBuilder nb = new NotificationBuilder(appCtx, NotificationChannels.otherChannel.id);
        Intent intent = IntentUtils.createOriginIntent(appCtx, IntentUtils.IntentOrigin.ROUTING);
        intent.setAction("android.intent.action.VIEW");
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pi = PendingIntent.getActivity(appCtx, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        nb.notification.icon = android.R.drawable.ic_dialog_info;
        nb.setContentTitle("Routing info");

        nb.setContentText(text);
        nb.contentIntent = pi;
        nb.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        nb.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        ((NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify("routing", 1, nb.build());

        // The search index is refreshed only when the text differs from the last one shown;
        // repeating the same text just re-posts the notification, which replaces the earlier one
        // because the tag and id are fixed.
        if(!PlatformClientInfo.routingInfo.equals(text)) {
            PlatformClientInfo.routingInfo = text;

            AppServices.getSearchIndex().refresh();

        }

    }


    public static void updateAdvertisingId(OptionalValue<AdvertisingIdClient.Info> advertisingIdInfo) {
        // An empty value, for example after a failed fetch, leaves the stored ID untouched.
        if (advertisingIdInfo.value == null) {
            return;
        }
        AdvertisingIdClient.Info info =
                advertisingIdInfo.value;
        String newAdvertisingId = info.getId();
        boolean newLimitAdTracking = info.isLimitAdTrackingEnabled();

        String oldAdvertisingId = advertisingId;
        boolean oldLimitAdTracking = limitAdTracking;

        // Both the ID and the flag are compared. A change in either saves both and posts a single
        // AdvertisingPropertiesChangedEvent.
        boolean valuesChanged =
                !DeviceUtils.equalsNullSafe(newAdvertisingId, oldAdvertisingId)
                        || !DeviceUtils.equalsNullSafe(newLimitAdTracking, oldLimitAdTracking);
        if (valuesChanged) {
            advertisingId = newAdvertisingId;
            limitAdTracking = newLimitAdTracking;

            // apply writes the preferences asynchronously, while the static fields are updated at
            // once.
            AppServices.getPreferences(PrefCategory.OBML_PLATFORM)
                    .edit()
                    .putString("advertising_id", advertisingId)
                    .putBoolean("limit_ad_tracking", limitAdTracking)
                    .apply();
            EventBus.post(new AdvertisingPropertiesChangedEvent());
        }
    }

    public static String getAdvertisingId() {
        MainThreadUtils.initialize();
        return advertisingId;
    }

    public static void postAdvertisingId(OptionalValue<AdvertisingIdClient.Info> advertisingIdInfo) {
        // Publishing under the subject's lock keeps it in order with loadPrefs and
        // getAdvertisingIdObservable.
        synchronized (advertisingIdSubject) {
            advertisingIdSubject.onNext(advertisingIdInfo);
        }
    }

    public static String getDiagnosticsStage() {
        StringBuilder stage = new StringBuilder();
        stage.append("app/stage/");

        SettingsManager settingsManager = LeanplumManager.getSettingsManager();

        // The stage digit is 4 when the version code is positive. Otherwise it is 3 while the
        // language choice is in progress, 2 once the EULA is accepted, 1 after push content
        // succeeded, and 0 otherwise. For example, no version code plus an accepted EULA gives
        // "app/stage/2;" followed by the Avro stats.
        if (settingsManager.getVersionCode() > 0) {
            stage.append(4);
        } else {
            SharedPreferences localizePrefs = AppUtils.getLocalizePrefs();
            // The stored int is used as an index into AnalyticsEvent.values(), with NOT_SHOWN's
            // ordinal as the default when it is unset.
            AnalyticsEvent languageChoiceState =
                    AnalyticsEvent.values()[
                            localizePrefs.getInt(
                                    "language_choice_state", AnalyticsEvent.NOT_SHOWN.ordinal())];
            if (languageChoiceState == AnalyticsEvent.IN_PROGRESS) {
                stage.append(3);
            } else if (settingsManager.isEulaPrivacyAccepted()) {
                stage.append(2);
            } else if (settingsManager.getPushContentSucceeded() > 0) {
                stage.append(1);
            } else {
                stage.append(0);
            }
        }
        stage.append(";");

        // Also append the Avro diagnostics.
        AvroDiagnositics.appendStats(stage);
        return stage.toString();
    }

    public static String getLanguage() {
        return DeviceUtils.getCountryCode(Locale.getDefault());
    }

    public static String getDeviceId2() {
        // Without the READ_PHONE_STATE permission this returns null instead of calling
        // getDeviceId.
        if (!AppServices.getPermissionChecker().hasPermission("android.permission.READ_PHONE_STATE")) {
            return null;
        }

        return CoroutineUtils.normalize(AppServices.getTelephonyManager().getDeviceId());
    }

    public static String getCountry() {
        Locale deviceLocale = Locale.getDefault();
        return DeviceUtils.normalizeLanguage(deviceLocale);
    }

    public static String getLocationKey() {
        UserIdentity feedPrefs =
                FeedManager.getFeedPrefs();
        // Returns null when there are no feed prefs; otherwise the result has the form
        // "host:userId".
        if (feedPrefs == null) {
            return null;
        }
        return feedPrefs.host + ":" + feedPrefs.userId;
    }

    public static String getStoredAdvertisingId() {
        NativeSettings nativeSettings = NativeSettings.DEFAULT;
        // The native settings branding is tried first, then the cached branding; if both are null
        // or empty, the result is null.
        if (nativeSettings.hasSettings()) {
            NativeSettings.SettingsRow settings = nativeSettings.settings;
            final String branding = settings != null ? settings.branding : "";
            if (!TextUtils.isEmpty(branding)) {
                return branding;
            }
        }
        String brandingInfo = BrandingLoader.brandingCache.get() != null ? BrandingLoader.brandingCache.get().branding : null;
        if (!TextUtils.isEmpty(brandingInfo)) {
            return brandingInfo;
        }
        return null;
    }

    public static Observable<OptionalValue<String>> getAdvertisingIdObservable() {
        synchronized (advertisingIdSubject) {
            // Maps each published info to its ID, or to an empty value when there is none;
            // subscribers get the latest value straight away.
            return advertisingIdSubject
                    .map(
                            input -> input.value != null
                                    ? new OptionalValue<>(input.value.getId())
                                    : OptionalValue.empty());
        }
    }

    public static void loadPrefs() {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.OBML_PLATFORM);

        // If no ID is stored, advertisingId stays null and nothing is published, so the subject
        // stays empty until init's fetch completes.
        advertisingId = prefs.getString("advertising_id", null);
        limitAdTracking = prefs.getBoolean("limit_ad_tracking", false);

        if (advertisingId != null) {
            synchronized (advertisingIdSubject) {
                // An Info is rebuilt from the saved values so subscribers see the last known ID
                // before the fresh fetch finishes.
                advertisingIdSubject.onNext(new OptionalValue<>(new AdvertisingIdClient.Info(advertisingId,
                        limitAdTracking)));
            }
        }
    }

    public static void init() {
        if (pendingRequest != null) {
            return;
        }

        // The fetch runs on the IO scheduler and its result is delivered on the main looper
        // through Handler.post. Any error becomes an empty value, which updateAdvertisingId
        // ignores but postAdvertisingId still publishes.
        pendingRequest =
                Single
                        .fromCallable(
                                new Callable<OptionalValue<AdvertisingIdClient.Info>>() {
                                    @Override
                                    public OptionalValue<AdvertisingIdClient.Info> call() throws InvalidStateException, IOException,
                                            GooglePlayServicesNotAvailableException {
                                        return fetchAdvertisingId();
                                    }
                                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                        .onErrorReturnItem(OptionalValue.empty())
                        .doOnSuccess(PlatformClientInfo::updateAdvertisingId)
                        .doFinally(ClearStaticRefRunnable.INSTANCE::run)
                        .subscribe(PlatformClientInfo::postAdvertisingId);
    }

    /**
     * The platform name the native renderer is told at start.
     */
    public static final class PlatformInfo {
        /**
         * Platform name, set to "Android" for the shared platformInfo instance.
         */
        public final String platform;

        public PlatformInfo(String platform) {
            this.platform = platform;
        }
    }

    public static final class SavedPages {
        /**
         * Computed once when SavedPages is first used, from appContext's files directory, so
         * appContext must already be set by then.
         */
        public static final String filesDirPrefix =
                AppServices.appContext
                        .getFilesDir()
                        .getAbsolutePath()
                        + '/';

        /**
         * Returns the files directory path followed by "savedpages/", always ending with a slash.
         */
        public static String getSavedPagesDir() {
            StringBuilder sb = new StringBuilder();
            sb.append(filesDirPrefix);
            sb.append("savedpages/");
            return sb.toString();
        }
    }
}
