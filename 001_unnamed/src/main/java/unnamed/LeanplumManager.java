package unnamed;

import android.app.Application;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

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

    /**
     * Runs once a process, and not before the terms are accepted: StartupActivity calls it again
     * when they are.
     */
    public static void initLeanplum(Application application) {
        if (leanplumStarted || !getSettingsManager().isEulaPrivacyAccepted()) {
            return;
        }
        leanplumStarted = true;
    }

    /**
     * True when the window's focused view is a text field.
     */
    public static boolean hasFocusedInput(Window window) {
        View focused = window == null ? null : window.getCurrentFocus();
        return focused instanceof EditText;
    }
}
