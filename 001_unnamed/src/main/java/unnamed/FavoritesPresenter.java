/*
 * Reports which favorite items have been seen by posting a FavoriteImpressionEvent on the EventBus
 * for each item that is visible enough. recordImpressions does the reporting. It is triggered when
 * the list comes into the window (WindowListener), when page 0 settles (PageSelectListener), on
 * resume and refresh, and when scrolling ends with a deferred record (ScrollListener.run). The
 * shared flags isAttached, isScrolling and pendingImpression gate these calls, and impressedItems
 * suppresses repeats until it is cleared. The constructor wires the adapter factory and registers
 * the listeners, and onDestroy removes them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.favorites.FavoriteImpressionEvent;
import com.opera.android.startpage.events.PageSelectedAndSettledEvent;
import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoritesPresenter extends AdListWrapper implements TabsPresenter {
    public boolean isAttached;
    public boolean isScrolling;
    public final PageSelectListener pageSelectListener = new PageSelectListener();
    public boolean pendingImpression;
    public final ItemListController favorites;
    public final Set<FavoriteItem> impressedItems = new HashSet<>();
    public final WindowListener windowListener = new WindowListener();
    public final WindowState windowState = new WindowState();

    /**
     * Creates the view holders for the two favorites view types. Its listener, data source and
     * click handler are assigned by the presenter constructor after construction, so they start
     * out null.
     */
    public static class AdapterFactory implements ViewHolderFactory {
        public FavoritesViewHolder.FavoritesListener scrollListener;
        public FavoriteDataSource dataSource;
        public ClickHandler clickHandler;
        public final ReorderableLayout hostContext;
        public final ScrollObservable imageLoader;

        public AdapterFactory(ReorderableLayout hostContext, ScrollObservable imageLoader) {
            this.hostContext = hostContext;
            this.imageLoader = imageLoader;
        }

        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup parent, int type) {
            // Only clickHandler and dataSource are checked here; scrollListener is passed on
            // without a check.
            if (this.clickHandler == null || this.dataSource == null) {
                throw new NullPointerException("Delegate or scroll listener not set.");
            }
            ReorderableLayout hostContext = this.hostContext;
            ScrollObservable imageLoader = this.imageLoader;
            FavoritesViewHolder.FavoritesListener listener = this.scrollListener;
            ClickHandler clickHandler = this.clickHandler;
            FavoriteViewHolder holder;
            // A type matching neither constant leaves holder null, and that null is returned to
            // the caller.
            if (type == VisibleItemsProvider.TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_grid_pager_view, parent, false);
                holder = new GridPagerHolder(view, hostContext, imageLoader, clickHandler);
            } else if (type == HostData.TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_view, parent, false);
                holder = new FavoritesViewHolder(view, hostContext, imageLoader, this.dataSource, clickHandler, listener);
            } else {
                holder = null;
            }
            return holder;
        }
    }

    public class PageSelectListener {
        private PageSelectListener() {
        }

        @Timed
        public void onPageSettled(PageSelectedAndSettledEvent event) {
            // Position 0 triggers a record. Any other position empties impressedItems, so items
            // shown again on a later return to page 0 are reported again.
            if (event.position == 0) {
                FavoritesPresenter.this.recordImpressions();
            } else {
                FavoritesPresenter.this.impressedItems.clear();
            }
        }
    }

    /**
     * run clears the scrolling flag and flushes a record that recordImpressions deferred while
     * isScrolling was true; isScrolling is set through setScrolling.
     */
    public class ScrollListener implements FavoritesViewHolder.FavoritesListener, Runnable {
        public final FavoritesPresenter presenter = FavoritesPresenter.this;

        private ScrollListener() {
        }

        @Override
        public void run() {
            FavoritesPresenter.this.isScrolling = false;
            if (FavoritesPresenter.this.pendingImpression) {
                FavoritesPresenter.this.pendingImpression = false;
                FavoritesPresenter.this.recordImpressions();
            }
        }
    }

    public class WindowListener implements ItemVisibilityTracker.VisibilityCallback {
        private WindowListener() {
        }

        @Override
        public void onVisibilityChanged(ListItem item, ItemVisibilityTracker.Visibility visibility) {
            // Impressions fire only on the change into the window; leaving the window marks the
            // presenter detached and not visible.
            if (visibility == ItemVisibilityTracker.Visibility.IN_WINDOW && !FavoritesPresenter.this.windowState.isWindowVisible) {
                FavoritesPresenter.this.isAttached = true;
                FavoritesPresenter.this.windowState.isWindowVisible = true;
                FavoritesPresenter.this.recordImpressions();
            } else if (visibility != ItemVisibilityTracker.Visibility.IN_WINDOW) {
                FavoritesPresenter.this.isAttached = false;
                FavoritesPresenter.this.windowState.isWindowVisible = false;
            }
        }
    }

    /**
     * Holds the window visibility flag for WindowListener, and is also the ClickHandler that the
     * constructor hands to the adapter factory.
     */
    public class WindowState implements ClickHandler {
        public final FavoritesPresenter presenter = FavoritesPresenter.this;
        public boolean isWindowVisible;

        private WindowState() {
            this.isWindowVisible = false;
        }
    }

    public FavoritesPresenter(ItemListController favoriteController, ReorderableLayout reorderableLayout, ScrollObservable imageLoader, FavoriteDataSource delegate) {
        // The controller is wrapped as a one-element list. The cast below relies on getLeftAdapter
        // returning the factory passed here.
        super(Collections.singletonList(favoriteController), new AdapterFactory(reorderableLayout, imageLoader), null);
        AdapterFactory adapterFactory = (AdapterFactory) getLeftAdapter();
        adapterFactory.scrollListener = new ScrollListener();
        adapterFactory.dataSource = delegate;
        adapterFactory.clickHandler = this.windowState;
        this.favorites = favoriteController;
        ItemVisibilityTracker section = this.favorites.childAdapter;
        WindowListener listener = this.windowListener;
        // The viewport callback is stored under the windowListener object, which is the same
        // object onDestroy passes to removeListener.
        section.callbacks.put(listener, section.new ViewportListener(listener, null));
        // Registers the listener on the EventBus so that onPageSettled receives page events;
        // onDestroy unregisters it.
        EventBus.register(this.pageSelectListener);
    }

    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
        // Refresh has nothing to reload and reports success at once. A null callback is allowed.
        if (callback != null) {
            callback.onResult(Boolean.valueOf(true));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Emptying the set first makes every item that is currently visible enough be reported
        // again.
        this.impressedItems.clear();
        recordImpressions();
    }

    public void onRefresh() {
        this.impressedItems.clear();
        recordImpressions();
    }

    /**
     * Drops a deferred record, so the next ScrollListener.run only clears isScrolling.
     */
    public void clearPending() {
        this.pendingImpression = false;
    }

    @Override
    public void onDestroy() {
        // Teardown clears the deferred and visibility flags, then undoes both registrations made
        // in the constructor.
        this.pendingImpression = false;
        this.windowState.isWindowVisible = false;
        this.favorites.getChildAdapter().removeListener(this.windowListener);
        EventBus.unregister(this.pageSelectListener);
    }

    @Override
    public void onShow() {
        TabsPresenter.super.onShow();
    }

    @Override
    public void onHide() {
        TabsPresenter.super.onHide();
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    /**
     * Does nothing unless the list is attached and non-empty. While scrolling it only sets
     * pendingImpression. Otherwise it posts an event for each entry that is at least 33 percent
     * visible and not yet in impressedItems; when the pager is enabled, entries are re-posted even
     * if already recorded. Example: an entry at 40 percent is posted and added, one at 20 percent
     * is skipped, and one at exactly 33 is posted.
     */
    public final void recordImpressions() {
        if (this.isAttached && this.favorites.getItemCount() != 0) {
            if (this.isScrolling) {
                this.pendingImpression = true;
                return;
            }
            List<ItemVisibility> items = this.favorites.getItems();
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ItemVisibility entry = items.get(i);
                    if ((!this.impressedItems.contains(entry.item) || FavoriteGridUtils.isPagerEnabled()) && entry.visiblePercent >= 33) {
                        EventBus.post(new FavoriteImpressionEvent(entry.item));
                        this.impressedItems.add(entry.item);
                    }
                }
            }
        }
    }

    /**
     * Static setter that stores the scrolling flag and returns the value it was given.
     */
    public static boolean setScrolling(FavoritesPresenter presenter, boolean scrolling) {
        presenter.isScrolling = scrolling;
        return scrolling;
    }
}
