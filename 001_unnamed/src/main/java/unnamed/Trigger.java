package unnamed;

/**
 * A condition that is either active or not and tells its listener when that changes.
 */
public interface Trigger {
    void setListener(Listener listener);

    boolean isActive();

    interface Listener {
        void onStateChanged(boolean active);
    }
}
