package unnamed;

/**
 * Links a cached page's callbacks to the tracker whose timing they update.
 */
public class ReplayListener implements ReplayTarget {
    public final ContentEngagementTracker tracker;

    public ReplayListener(ContentEngagementTracker tracker) {
        this.tracker = tracker;
    }
}
