package unnamed;

/**
 * Watches the system for network changes and tells its listener.
 */
public interface NetworkChecker {
    /** Receives the changes; NetworkMonitor is the one listener. */
    interface CheckListener {
    }

    /** Starts watching. */
    void register();
}
