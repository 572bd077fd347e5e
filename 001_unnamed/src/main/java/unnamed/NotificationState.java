/*
 * Global on/off state: setEnabled stores the value in the static field and passes it to each
 * registered listener's setWebviewEnabled. enabled stays null until the first call.
 */
package unnamed;

public class NotificationState {
    public static Boolean enabled;
    public static final ObserverList<Listener> listeners = new ObserverList<>();

    public interface Listener {
        void setWebviewEnabled(boolean enabled);
    }

    public static void setEnabled(boolean value) {
        enabled = value;

        for (Listener listener : listeners) {
            listener.setWebviewEnabled(value);
        }

    }
}
