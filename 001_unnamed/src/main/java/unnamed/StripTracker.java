package unnamed;

/**
 * Tracks the ad strip of one feed for the ads manager; the feed's adapter is stored here once made.
 */
public class StripTracker {
    public final AdsManager manager;
    public FeedAdAdapter adapter;

    public StripTracker(AdsManager manager) {
        this.manager = manager;
    }
}
