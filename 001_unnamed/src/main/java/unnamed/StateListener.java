package unnamed;

/**
 * Notified when the tracked status kind or the enabled flag changes.
 */
public interface StateListener {
    void onStateChanged(StatusTracker.Status.Kind state);

    void onEnabledChanged(boolean enabled);
}
