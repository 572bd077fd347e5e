package unnamed;

import com.opera.android.notifications.FacebookNotifications;

public class NotificationState {
    /**
     * Boxed, so null means the state was never set.
     */
    public static Boolean enabled;
    public static final ObserverList<Listener> listeners = new ObserverList<>();

    public interface Listener {
    }

    public static void setEnabled(boolean value) {
        enabled = value;

        // Listeners run synchronously on the caller's thread after the field is updated.
        for (FacebookNotifications.WebviewCookieListener listener : (ObserverList<FacebookNotifications.WebviewCookieListener>) (ObserverList) listeners) {
            listener.onEnabledChanged(value);
        }

    }
}
