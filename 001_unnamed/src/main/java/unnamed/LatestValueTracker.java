/*
 * Keeps the latest FeedSource delivered by a DeviceIdLoader and counts the deliveries. The
 * constructor registers an account listener with the loader. Each onValue stores the value and
 * increments updateCount, and onReset registers the same listener again. Static helpers read the
 * count and current source and set the current result.
 */
package unnamed;

public class LatestValueTracker {
    public final AccountListener<FeedSource> accountListener;

    /**
     * Most recent FeedSource from onValue; null until the first delivery.
     */
    public FeedSource latestItem;

    public NewsFeedItem currentResult;

    public FeedSourceState currentSource;

    public NewsTabFeedSpec listener;
    /**
     * The news feed waiting for the next pending section; null when none waits.
     */
    public NewsFeedController sectionListener;
    public final NewsRequestFactory requestFactory;
    /**
     * Number of onValue calls since construction; onReset does not reset it.
     */
    public int updateCount;

    public LatestValueTracker(DeviceIdLoader loader, NewsRequestFactory requestFactory, NewsTabFeedSpec account) {
        this.listener = account;
        this.requestFactory = requestFactory;
        this.accountListener = new AccountListener() {
            @Override
            public void onValue(Object o) {
                FeedSource source = (FeedSource) o;
                updateCount = updateCount + 1;
                latestItem = source;
            }

            @Override
            public void onReset() {
                // Registers this listener again so deliveries keep arriving after a reset.
                loader.addListener(this);
            }
        };
        loader.addListener(this.accountListener);
    }

    public static int getUpdateCount(LatestValueTracker tracker) {
        return tracker.updateCount;
    }

    /**
     * Returns the result it stored so the call can be used inline.
     */
    public static NewsFeedItem setCurrentResult(LatestValueTracker tracker, NewsFeedItem result) {
        tracker.currentResult = result;
        return result;
    }

    public static FeedSourceState getCurrentSource(LatestValueTracker tracker) {
        return tracker.currentSource;
    }
}
