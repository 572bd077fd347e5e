package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Claims the start page categories it matches and supplies the parts of their pages: the
 * presenter, layout, decorations, animator and view pool.
 */
public interface ClipMatcher {

    boolean matches(ClipData clipData);

    int getViewType();

    void configureRecyclerView(FeedPageHost host);

    PaddingSource createViewHolderFactory(FeedPageHost host);

    RecyclerView.ItemDecoration createItemDecoration(FeedPageHost host);

    RecyclerView.ItemAnimator createItemAnimator(FeedPageHost host);

    ScrollHelper createScrollHelper(FeedPageHost host);

    int getLayoutId();

    int getToolbarHeight();

    RecyclerView.RecycledViewPool getRecycledViewPool();

    NewsFeedView createPresenter(ClipData clipData, FeedItemBinder binder, FeedPageHost host, int layoutId);

    TabTracker getTabTracker();

    PageExtension getPageExtension();
}
