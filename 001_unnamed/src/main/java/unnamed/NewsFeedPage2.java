package unnamed;

/**
 * Binds the "newsfeed" name to NewsTab.FAKE_CACHE_TAB.
 */
public class NewsFeedPage2 extends NewsTabFeedSpec {

    public NewsFeedPage2(FeedManager apiClientProvider) {
        super(apiClientProvider, "newsfeed", NewsTab.FAKE_CACHE_TAB);
    }
}
