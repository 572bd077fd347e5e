/*
 * Shared setup for news category feed pages: the RecyclerView padding source, spacing decoration,
 * item animator, toolbar height and one RecycledViewPool per instance. buildCategorySection
 * assembles a composite adapter holding a header followed by a lazily created feed section for one
 * NewsFeedView.
 */
package unnamed;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NewsCategoryAdapterBase implements ClipMatcher {
    public SpacingDecoration itemDecoration;
    /**
     * One pool per instance, returned to each caller of getRecycledViewPool so view holders can be
     * recycled across the RecyclerViews that use it.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    @Override
    public PaddingSource createViewHolderFactory(FeedPageHost host) {
        return host.recyclerView.getPaddingProvider();
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(FeedPageHost host) {
        // Built on the first request and reused, so later hosts get the decoration tied to the
        // first host's padding provider.
        if (itemDecoration == null) {
            itemDecoration = new SpacingDecoration(host.recyclerView.getPaddingProvider());
        }
        return itemDecoration;
    }

    @Override
    public PageExtension getPageExtension() {
        return null;
    }

    /**
     * Example: the list starts as [header, newsFeedView], then the view at index 1 is replaced by
     * lazySection, giving [header, lazySection]. The lazy section builds its feed section only on
     * demand, and its load requests go to the news-feed manager for this view; i goes to
     * SectionHeader as is.
     */
    public CompositeAdapter buildCategorySection(SectionContext root, NewsFeedView newsFeedView, int i) {
        List<NewsFeedView> pages = Collections.singletonList(newsFeedView);
        FeedLoader.Callback callback = request -> AppServices.getNewsFeedManager().load(newsFeedView, request);
        LazySection lazySection = LazySection.create(root, () -> {
            return root.createFeedSection(newsFeedView, false, FeedOrigin.NewsCategory,
                    callback, false);
        }, new FeedViewKey(newsFeedView));
        SectionHeader header = new SectionHeader(i);
        List list = new ArrayList<>(pages.size() + 1);
        list.add(header);
        list.addAll(pages);
        list.set(list.indexOf(newsFeedView), lazySection);
        CompositeAdapter result = new CompositeAdapter();
        result.setChildren(list, lazySection);
        return result;
    }

    @Override
    public RecyclerView.ItemAnimator createItemAnimator(FeedPageHost contentHolder) {
        Resources resources = contentHolder.rootView.getResources();
        // Both add durations come from integer resources; the final 1 is passed to the animator
        // unchanged.
        return new ArticleItemAnimator(new ArticleItemAnimator.Durations(resources.getInteger(R.integer.article_add_duration),
                resources.getInteger(R.integer.related_article_add_duration)), 1);
    }

    @Override
    public int getToolbarHeight() {
        Resources res = AppServices.getResources();
        return (int) res.getDimension(R.dimen.news_category_toolbar_height);
    }

    @Override
    public void configureRecyclerView(FeedPageHost host) {
        // Turning clipping off lets items draw into the padding area while scrolling.
        host.recyclerView.setClipToPadding(false);
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }
}
