package unnamed;

/**
 * Claims the top news page, which shows the speed dial layout above its articles.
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
        return new FavoritesPresenter(new VisibleItemsProvider(), reorderableLayout,
                new StartPageScrollTracker(host.recyclerView), host.settings);
    }
}
