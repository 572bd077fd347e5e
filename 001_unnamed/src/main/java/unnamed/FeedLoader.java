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

    /**
     * Where one kind of request gets its items; it answers through the callback, with null on
     * failure.
     */
    public interface Source {
        void load(Callback callback);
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
        this.newerSource = null;
        this.olderSource = null;
        this.refreshSource = null;
        this.newerEnabled = false;
        this.olderEnabled = false;
        this.refreshEnabled = false;
    }

    public final Source newerSource;
    public final Source olderSource;
    public final Source refreshSource;
    public final boolean newerEnabled;
    public final boolean olderEnabled;
    public final boolean refreshEnabled;
    /**
     * Whether the last request failed; the listener hears each change of it.
     */
    public boolean failed;

    /**
     * A loader that asks one source per request type; a missing source is disabled.
     */
    public FeedLoader(Source newerSource, Source olderSource, Source refreshSource) {
        this.pager = null;
        this.networkStateTracker = null;
        this.items = null;
        this.newerSource = newerSource;
        this.olderSource = olderSource;
        this.refreshSource = refreshSource;
        this.newerEnabled = newerSource != null;
        this.olderEnabled = olderSource != null;
        this.refreshEnabled = refreshSource != null;
    }

    public void requestNewer(Callback callback) {
        request(newerSource, callback);
    }

    public void requestOlder(Callback callback) {
        request(olderSource, callback);
    }

    public void requestRefresh(Callback callback) {
        request(refreshSource, callback);
    }

    public final void request(Source source, final Callback callback) {
        if (source == null) {
            callback.onLoaded(null);
            return;
        }
        source.load(new Callback() {
            @Override
            public void onLoaded(List<Object> items) {
                setFailed(items == null);
                callback.onLoaded(items);
            }
        });
    }

    public final void setFailed(boolean failed) {
        if (this.failed == failed) {
            return;
        }
        this.failed = failed;
        if (listener != null) {
            listener.onStateChanged();
        }
    }
}
