package unnamed;

/**
 * Claims the news feed pages, whose articles open through the navigator.
 */
public class NavigatorClipMatcher extends DefaultClipMatcher {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final NavigationListener navigator;

    public NavigatorClipMatcher(NavigationListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public boolean matches(ClipData clipData) {
        return clipData instanceof NewsFeedPage;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public NewsFeedView createPresenter(ClipData clipData, FeedItemBinder binder, FeedPageHost host, int layoutId) {
        FeedListPresenter news = new FeedListPresenter(AppServices.getSessionRegistry().getFeedManager(),
                ((NewsFeedPage) clipData).info, host.dataSource);
        // A category's articles go through the ads controller, which puts the other feeds' ads
        // among them.
        FeedItemList feed = AppServices.getNavigationStore().insertOtherFeedAds(news, null, false);
        return feed instanceof NewsFeedView ? (NewsFeedView) feed : news;
    }
}
