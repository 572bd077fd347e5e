package unnamed;

/**
 * The page request of the Discover main feed: its pages come from the article list.
 */
public class MainFeedRequest {
    public final FeedSpec spec;
    public final RecsysPageLoader pageLoader;

    public MainFeedRequest(FeedSpec spec, RecsysPageLoader pageLoader) {
        this.spec = spec;
        this.pageLoader = pageLoader;
    }

    public ArticleFeed loadPage(FeedId feedId, int pageIndex, int startTime) {
        return pageLoader.loadPage(feedId, pageIndex, startTime, spec);
    }
}
