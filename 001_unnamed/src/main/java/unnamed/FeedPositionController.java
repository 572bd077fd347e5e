/*
 * Remembers the article source a user opened from a feed list so the feed can scroll back to it
 * later. onClick records the clicked source and its RecyclerView, and may start loading its
 * articles, preloading thumbnails for up to two children. While the tab is shown, a listener
 * registered on EventBus sets needsScroll when a tab page data event crosses thresholds from
 * settings. The next onShow then scrolls the list to the recorded item. These callbacks
 * communicate only through the shared fields, and clearCurrent drops the recorded item.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.browser.TabPageDataEvent;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class FeedPositionController<Item extends ListItem, Art extends ArticleOpenTypes>
        implements ViewBindingInitializer.ClickHandler, TabSharedState {
    public final Bounds settings;
    public ArticleSource<Item,Art> currentItem;
    public RecyclerView recyclerView;
    public boolean hasArticles;
    public boolean needsScroll;
    public boolean registered;
    public ItemProvider<Item> adapter;
    public final Set<Item> visitedItems = new HashSet<>();

    public FeedPositionController(Bounds settings) { this.settings = settings; }

    public abstract boolean isArticle(ListItem item);

    /**
     * Unchecked cast; callers must first confirm isArticle, as the thumbnail loop below does.
     */
    public final ArticleSource<Item,Art> asArticleItem(ListItem item) {
        return (ArticleSource)item;
    }

    @Override public void onClick(RecyclerView recyclerView, ListItem item) {
        // The click is ignored for non-articles, when no adapter is set, when the adapter already
        // contains the item, or when the item is in visitedItems; in the last case currentItem is
        // also cleared.
        if (!isArticle(item)) return;

        if (adapter == null) {
            return;
        } else if (adapter.containsItem(item)) {
            return;
        } else {
            currentItem = (ArticleSource)item;
            if (visitedItems.contains(currentItem.getItem())) {
                currentItem = null;
                return;
            }
            this.recyclerView = recyclerView;
            hasArticles = currentItem.hasArticles();
        }

        ArticleSource<Item,Art> source = currentItem;
        // Loading starts only when the source reports no articles yet and says it needs loading.
        if (!hasArticles && source.needsLoading()) {
            // Once the articles arrive, preload thumbnails of the first two child articles.
            currentItem.loadArticles(new ArticleSource.Callback<Art>() {

                @Override public void onNoArticles() {
                    // The currentItem == source check discards results for a source that a later
                    // click has replaced; the callback removes itself in both outcomes.
                    if (currentItem == source) hasArticles = false;
                    source.removeCallback(this);
                }

                @Override public void onArticles(List<Art> list) {
                    if (currentItem == source) {
                        hasArticles = !list.isEmpty();
                        ListItem item = source.getItem();
                        ItemProvider<Item> adapter1 = adapter;
                        if (adapter1 != null) {
                            List<ListItem> items = ((ItemProvider) adapter1).getChildren(item);
                            if (items != null) {
                                // At most the first two children are checked; with five children
                                // only indices 0 and 1 are used, with one child only index 0.
                                for (int i = 0, len = Math.min(items.size(), 2); i < len; i++) {
                                    if (isArticle(items.get(i))) {
                                        String url = asArticleItem(items.get(i)).thumbnailUrl(CarouselSection.getSmallCardWidth(), CarouselSection.getSmallCardHeight());
                                        if (url != null) CachingImageLoader.loadImage(AppServices.appContext, url, CarouselSection.getSmallCardWidth(), CarouselSection.getSmallCardHeight(), 512, 0, new ArticleImageListener(FeedPositionController.this));
                                    }
                                }
                            }
                        }
                    }
                    source.removeCallback(this);
                }
            });
        }
    }

    @Override public void resetState(OnResultCallback<Boolean> callback) {
        // Forgets visited items and always reports success to a non-null callback.
        visitedItems.clear();
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override public void onHide() {
        // The registered flag keeps EventBus registration paired, so repeated onShow or onHide
        // calls neither register twice nor unregister twice.
        if (registered) {
            registered = false;
            EventBus.unregister(listener);
        }
    }

    @Override public void onShow() {
        if (!registered) {
            registered = true;
            EventBus.register(listener);
        }
        // Scrolling needs all four conditions, including articles having been found for the
        // recorded item.
        if (needsScroll && currentItem != null && recyclerView != null && hasArticles) {
            // determine adapter position
            if (recyclerView.getAdapter() instanceof IndexedAdapter) {
                int position = ((IndexedAdapter) recyclerView.getAdapter()).indexOf(currentItem.getItem());
                // indexOf returns -1 when the item is no longer in the adapter, and the scroll is
                // then skipped.
                if (position != -1) {
                    // The item is placed one toolbar height below the top of the list.
                    int offset = recyclerView != null ? recyclerView.getResources().getDimensionPixelSize(R.dimen.news_category_toolbar_height) : 0;
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                    AppViewUtils.runOnGlobalLayout(recyclerView, new ScrollRunnable(this));
                }
            }
            // Cleared even when no scroll happened, so each request is acted on at most once.
            needsScroll = false;
        }
    }

    @Override public void clearCurrent() {
        currentItem = null;
    }

    /**
     * Registers with TaskLifecycle only between onStart and onStop.
     */
    @Override public void onStart() { TaskLifecycle.register(this); }
    @Override public void onStop() { TaskLifecycle.unregister(this); }
    @Override public void onPause() { }
    @Override public void onResume() { }

    public final TabEventListener listener = new TabEventListener();
    public class TabEventListener {
        @Timed public void onTabPageDataEvent(TabPageDataEvent event) {
            // For example, with getUpper() = 5, the first branch needs endTime above 5000 ms and a
            // recorded item; the progress branch alone is enough to set needsScroll.
            if ((currentItem != null && event.endTime > TimeUnit.SECONDS.toMillis(settings.getUpper()))
                    || event.progress > settings.getLower())
            {
                needsScroll = true;
            }
        }
    }
}
