package unnamed;

/**
 * Holds the listener type that the activity lifecycle hooks are given.
 */
public final class ActivityLifecycleMonitor {
    public interface LifecycleListener {
    }
}
