package unnamed;

import java.util.Arrays;

/**
 * Claims the top news page, which shows the speed dial layout above its articles (the news
 * feed's main tab, in the news feed's mode).
 */
public class ArticleListBinder extends DefaultClipMatcher {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final CurrentStateSync stateSync;
    public final ReorderableLayout reorderableLayout;
    public final NavigationListener navigator;

    public ArticleListBinder(CurrentStateSync stateSync, ReorderableLayout reorderableLayout, NavigationListener navigator) {
        this.stateSync = stateSync;
        this.reorderableLayout = reorderableLayout;
        this.navigator = navigator;
    }

    @Override
    public boolean matches(ClipData clipData) {
        return clipData instanceof TopNewsPage;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public NewsFeedView createPresenter(ClipData clipData, FeedItemBinder binder, FeedPageHost host, int layoutId) {
        FavoritesPresenter favorites = new FavoritesPresenter(new VisibleItemsProvider(), reorderableLayout,
                new StartPageScrollTracker(host.recyclerView), host.settings);
        if (LeanplumManager.getPushTracker().getActiveSource() != FeedMode.NewsFeed) {
            return favorites;
        }
        // In the news feed's mode the main tab's articles follow the speed dial.
        FeedListPresenter news = new FeedListPresenter(AppServices.getSessionRegistry().getFeedManager(),
                NewsTab.FAKE_MAIN_TAB, host.dataSource);
        FeedItemList feed = AppServices.getNavigationStore().insertMainFeedAds(news, null, false);
        return new CompositeAdapter(Arrays.<NewsFeedView>asList(favorites,
                feed instanceof NewsFeedView ? (NewsFeedView) feed : news), news);
    }
}
