package unnamed;

/**
 * Whether the bottom navigation bar's buttons are hidden; listeners hear when that changes.
 */
public class NavbarSettings {
    public interface Listener {
        void onVisibilityChanged(boolean visible);
    }

    public final ObserverList<Listener> listeners = new ObserverList<>();
    public boolean hidden;
}
