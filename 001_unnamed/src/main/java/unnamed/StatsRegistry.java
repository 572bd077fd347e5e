package unnamed;

/**
 * What the stats trackers hear of the app's use.
 */
public interface StatsRegistry {
    /** Told by ForegroundTracker how long the app stayed in the foreground, when it leaves it. */
    interface Observer {
        void onForeground(long timeMs);
    }
}
