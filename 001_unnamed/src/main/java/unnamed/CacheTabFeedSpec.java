/*
 * A NewsTabFeedSpec fixed to the "newsfeed" feed and NewsTab.FAKE_CACHE_TAB.
 */
package unnamed;

public class CacheTabFeedSpec extends NewsTabFeedSpec {

    public CacheTabFeedSpec(FeedManager apiClientProvider) {
        super(apiClientProvider, "newsfeed", NewsTab.FAKE_CACHE_TAB);
    }
}
