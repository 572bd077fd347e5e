package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.installreferrer.api.InstallReferrerClient;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.opera.android.settings.SettingsManager;

/**
 * Holds the settings manager and the push tracker of the process, and starts Leanplum once the
 * user has accepted the terms.
 */
public final class LeanplumManager {
    public static SettingsManager settingsManager;
    public static ModeStore pushTracker;
    public static boolean leanplumStarted;
    public static LeanplumInstance leanplumInstance;

    public static synchronized SettingsManager getSettingsManager() {
        if (settingsManager == null) {
            settingsManager = new SettingsManager();
        }
        return settingsManager;
    }

    public static synchronized LeanplumInstance getLeanplumInstance() {
        if (leanplumInstance == null) {
            leanplumInstance = new LeanplumInstance();
        }
        return leanplumInstance;
    }

    public static synchronized ModeStore getPushTracker() {
        if (pushTracker == null) {
            pushTracker = new ModeStore();
        }
        return pushTracker;
    }

    /**
     * The news source tracker and the channel provider are the push tracker under other names.
     */
    public static ModeStore getNewsSourceTracker() {
        return getPushTracker();
    }

    public static ModeStore getChannelProvider() {
        return getPushTracker();
    }

    /** The app's keys at Leanplum: placeholders, as the first commit names none. */
    public static final String APP_ID = "leanplum-app-id";
    public static final String APP_KEY = "leanplum-production-key";

    /**
     * Runs once a process, and not before the terms are accepted: StartupActivity calls it again
     * when they are. Starts the third-party tools: AppsFlyer (which waits for the third-party tools
     * config), the store's install referrer, and Leanplum where that config turned it on, at the
     * server it names, with the user's attributes.
     */
    public static void initLeanplum(Application application) {
        if (leanplumStarted || !getSettingsManager().isEulaPrivacyAccepted()) {
            return;
        }
        leanplumStarted = true;
        new AppsFlyerTracker.InitTask(application).run();
        if (getSettingsManager().getStringSetting("install_referrer").isEmpty()) {
            ProviderUtils.referrerClient = InstallReferrerClient.newBuilder(application).build();
            ProviderUtils.referrerClient.startConnection(new InstallReferrerCallback());
        }
        UserIdentityStore identity = new UserIdentityStore(application);
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.LEANPLUM);
        String host = prefs.getString("endpoint_override_hostname_new", "");
        if (!identity.isMinIntervalSet() || host.isEmpty()) {
            return;
        }
        // A host given with its scheme may be a plain http server (a test's, on loopback).
        Uri server = Uri.parse(host.contains("://") ? host : "https://" + host);
        Leanplum.setApplicationContext(application);
        LeanplumActivityHelper.enableLifecycleCallbacks(application);
        Leanplum.setApiConnectionSettings(server.getEncodedAuthority(),
                prefs.getString("endpoint_override_path_new", ""), !"http".equals(server.getScheme()));
        Leanplum.setAppIdForProductionMode(APP_ID, APP_KEY);
        getLeanplumInstance();
        Leanplum.start(application, identity.getUserId());
        new LeanplumAttributes(application, false);
    }

    /**
     * True when the window's focused view is a text field.
     */
    public static boolean hasFocusedInput(Window window) {
        View focused = window == null ? null : window.getCurrentFocus();
        return focused instanceof EditText;
    }
}
