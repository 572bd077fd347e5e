/*
 * Registers a listener on EventBus at construction and calls the onEnableOrDisabled hook whenever
 * a SettingChangedEvent names one of the notification setting keys.
 */
package unnamed;

import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;

public abstract class SettingsObserver {

    public final SettingsManager settings;
    public SettingsListener listener;

    public SettingsObserver(SettingsManager settings) {
        this.settings = settings;

        listener = new SettingsListener();
        EventBus.register(listener);
    }

    // Called when one of the notification settings changes
    public void onEnableOrDisabled() {
    }

    /**
     * True only when both notification checks on the manager pass.
     */
    public static boolean isEnabled(SettingsManager settings) {
        return settings.isOperaNotificationsEnabled() && settings.isNewsNotificationsEnabled();
    }

    public class SettingsListener {

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // Events for any other setting key are ignored.
            if (SettingsManager.notificationSettingKeys.contains(event.key)) {
                isEnabled(settings);
                SettingsObserver.this.onEnableOrDisabled();
            }
        }

    }


}
