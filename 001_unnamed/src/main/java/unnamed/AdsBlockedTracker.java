package unnamed;

/**
 * Told each time the page in front blocks ads; refresh updates whatever shows the blocking state.
 */
public abstract class AdsBlockedTracker {
    public abstract void refresh();

    public void onAdsBlocked() {
        refresh();
    }
}
