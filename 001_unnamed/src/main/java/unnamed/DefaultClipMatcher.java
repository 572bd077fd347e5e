package unnamed;

import android.content.res.Resources;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

/**
 * Claims the discover pages and gives the parts every start page tab has by default; the other
 * matchers of StartPageController take these parts and claim their own pages.
 */
public class DefaultClipMatcher implements ClipMatcher {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    @Override
    public boolean matches(ClipData clipData) {
        return clipData instanceof DiscoverItemPage;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public void configureRecyclerView(FeedPageHost host) {
        host.recyclerView.setClipToPadding(false);
    }

    @Override
    public PaddingSource createViewHolderFactory(FeedPageHost host) {
        return host.recyclerView.getPaddingProvider();
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(FeedPageHost host) {
        return null;
    }

    @Override
    public RecyclerView.ItemAnimator createItemAnimator(FeedPageHost host) {
        return new DefaultItemAnimator();
    }

    @Override
    public ScrollHelper createScrollHelper(FeedPageHost host) {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getToolbarHeight() {
        Resources res = AppServices.getResources();
        return (int) res.getDimension(R.dimen.news_category_toolbar_height);
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    @Override
    public NewsFeedView createPresenter(ClipData clipData, FeedItemBinder binder, FeedPageHost host, int layoutId) {
        // No feed for these pages is named by the callers: the page shows no items.
        return new EmptyLoadAdapter();
    }

    @Override
    public TabTracker getTabTracker() {
        return null;
    }

    @Override
    public PageExtension getPageExtension() {
        return null;
    }
}
