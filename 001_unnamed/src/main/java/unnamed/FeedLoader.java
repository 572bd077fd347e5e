package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a feed into its item list: the pager fetches the pages and the loader adds what they
 * bring. It is idle while no load is running and no items wait to be added.
 */
public class FeedLoader<T extends ArticleOpenTypes> {
    public interface Factory {
        FeedLoader<? extends ArticleOpenTypes> create(FeedSpec spec);
    }

    /**
     * Hears the items one request brought; null when the request failed.
     */
    public interface Callback {
        void onLoaded(List<Object> items);
    }

    public interface Listener {
        void onStateChanged();
    }

    public final FeedPager pager;
    public final NetworkStateTracker networkStateTracker;
    public final ItemList<T> items;
    public final List<Callback> pendingLoads = new ArrayList<>();
    public final List<T> pendingItems = new ArrayList<>();
    public boolean idle = true;
    public Listener listener;

    public FeedLoader(FeedPager pager, NetworkStateTracker networkStateTracker, ItemList<T> items) {
        this.pager = pager;
        this.networkStateTracker = networkStateTracker;
        this.items = items;
    }
}
