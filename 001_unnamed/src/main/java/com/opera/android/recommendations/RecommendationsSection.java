/*
 * Runs a recommendations feed section: it builds a FeedLoader from the host's newer, older and
 * refresh sources, holds the load state and decides when cached items are stale. Requests go
 * through PendingCallbacks, which keeps an in-flight callback slot and a waiter list per request
 * kind. Results are trimmed to the item cap, written into the feed and passed to applyItems, which
 * may re-check staleness, updates the load state, posts NewsInitializedEvent and answers the
 * waiters. refreshIfStale compares the host's last update time plus cacheTtlMillis with now, and
 * either loads at once or posts retryTask for the expiry. Start, stop, pause, resume and destroy
 * do nothing once destroyed.
 */
package com.opera.android.recommendations;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.news.NewsInitializedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.EventBus;
import unnamed.FeedLoader;
import unnamed.FeedRequest;
import unnamed.FeedSection;
import unnamed.FeedSections;
import unnamed.ObservableFeedItemList;
import unnamed.ItemProvider;
import unnamed.ListItem;
import unnamed.LoadMore;
import unnamed.LoadMoreHandler;
import unnamed.LoaderConfig;
import unnamed.MainThreadUtils;
import unnamed.MultiResultCallback;
import unnamed.NewsFeedView;
import unnamed.FeedPageSource;
import unnamed.RecommendationsFeed;
import unnamed.RecommendationsProvider;
import unnamed.OnResultCallback;
import unnamed.SectionUpdateRunnable;
import unnamed.TabsPresenter;
import unnamed.Timed;
import unnamed.ViewHolderFactory;

public class RecommendationsSection implements LoaderConfig.Client, NewsFeedView, TabsPresenter, FeedSection {
    // Cached items that were updated more than this many millis ago are refreshed
    public static long cacheTtlMillis = TimeUnit.HOURS.toMillis(1);

    public final PendingCallbacks pending = new PendingCallbacks();
    /**
     * Posted on the main handler for scheduled refreshes; it reaches the section only through a
     * weak reference, so a still-posted task does not keep the section from being collected.
     */
    public final Runnable retryTask;
    public final FeedLoader loader;
    public final RecommendationsFeed feed;

    public final boolean autoRefresh;
    public final RecommendationsProvider host;

    public CacheTtlSubscriber ttlSubscriber;

    public HashSet<NewsFeedView.LoadStateListener> stateListeners = new HashSet<>();
    public NewsFeedView.LoadState loadState;
    public LoadMore.Listener loadMoreListener;

    /**
     * Null until refreshIfStale first records whether a load was forced; applyItems later sets it
     * to false once the true case has been announced.
     */
    public Boolean hasNews;
    public boolean hasLoaded;
    public boolean started;
    /**
     * True while retryTask is posted, so a second staleness check does not post it again.
     */
    public boolean scheduled;

    public boolean destroyed;
    public boolean initialLoadPending;

    /**
     * Holds whether starting forced a load; the first refresh result consumes it.
     */
    public boolean pendingRefresh;
    public final HashSet<RefreshListener> refreshListeners = new HashSet<>();


    public boolean paused;
    /**
     * Set instead of refreshing when forceRefresh is called while paused.
     */
    public boolean refreshRequested;

    /**
     * A limit above 0 caps how many items all results together may add, and loaded counts those
     * taken so far; 0 means no cap.
     */
    public int limit;
    public int loaded;

    public RecommendationsSection(RecommendationsProvider source) {
        host = source;
        retryTask = new WeakRefreshTask(new WeakReference<>(this));
        final LoaderCallback callback = new LoaderCallback();
        feed = host.getItemSource();
        autoRefresh = host.isAutoRefreshEnabled();

        // Set up loader
        LoaderConfig builder = host.getLoaderConfig();
        builder.client = this;
        FeedPageSource olderSource = new FeedPageSource<>(builder.sources.get(FeedRequest.Type.OLDER), 6);
        loader = new FeedLoader(builder.sources.get(FeedRequest.Type.NEWER), olderSource,
                builder.sources.get(FeedRequest.Type.REFRESH));
        // Set before initialLoad below, so the listener is in place when the first request is
        // issued.
        loader.listener = callback;

        // Start initial load
        initialLoad();

        ttlSubscriber = new CacheTtlSubscriber();

        EventBus.register(ttlSubscriber);
    }

    @Override
    public void setRecyclerView(RecyclerView view) {
        host.setRecyclerView(view);
    }

    @Override
    public NewsFeedView.LoadState getLoadState() {
        return loadState;
    }

    @Override
    public void loadMore(OnResultCallback<Boolean> callback) {
        cancelScheduledRefresh();

        // With a cap in force, existing items are dropped and the count is reset so the refresh
        // can fill the full limit again.
        if (limit > 0 && feed.getItemCount() > 0) {
            feed.clear();
            loaded = 0;
        }

        pending.queueRefresh(callback);
    }

    @Override
    public void addListener(NewsFeedView.LoadStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeListener(NewsFeedView.LoadStateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void refreshIfStaleAndStart() {
        if (!isActive()) {
            return;
        }
        if (started) {
            return;
        }
        started = true;
        host.onStart();
        // pendingRefresh and feed.start both receive whether the staleness check forced a load.
        boolean blocked = pendingRefresh = refreshIfStale(true);
        feed.start(blocked);
    }

    @Override
    public void stop() {
        if (!isActive()) {
            return;
        }
        if (!started) {
            return;
        }
        host.onStop();
        cancelScheduledRefresh();
        started = false;
        feed.stop();
    }

    @Override
    public void destroy() {
        if (!isActive()) {
            return;
        }
        if (started) {
            host.onStop();
            feed.stop();
            started = false;
        }
        loadMoreListener = null;
        destroyed = true;

        // Unregistering keeps TTL events from reaching a destroyed section.
        if (ttlSubscriber != null) {
            EventBus.unregister(ttlSubscriber);
            ttlSubscriber = null;
        }

    }

    @Override
    public int getItemCount() {
        return feed.getItemCount();
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        feed.addItemListener(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        feed.removeItemListener(listener);
    }

    @Override
    public List<ListItem> getItems() {
        return feed.getItems();
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return host.getLeftAdapter();
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return host.getRightAdapter();
    }

    @Override
    public void attach() {
        FeedSections.attach(this);
    }

    @Override
    public void detach() {
        FeedSections.detach(this);
    }

    @Override
    public void onPause() {
        if (!isActive()) {
            return;
        }

        cancelScheduledRefresh();
    }

    @Override
    public void onResume() {
        if (!isActive()) {
            return;
        }

        refreshIfStale(true);
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    public final boolean isActive() {
        return !destroyed;
    }

    public final void cancelScheduledRefresh() {
        scheduled = false;
        // Removes a posted retryTask so a cancelled refresh cannot fire later.
        MainThreadUtils.mainHandler.removeCallbacks(retryTask);
    }

    // Conditionally triggers loading if the cache is considered stale per
    // the current TTL.
    public final boolean refreshIfStale(boolean scheduleIfNeeded) {
        boolean forceShow = false;
        if (started) {
            long lastLoaded = host.getLastUpdateTime();
            // A last update time of -1 is handled as no cached data: the initial load runs and the
            // result counts as forced.
            if (lastLoaded == -1) {
                initialLoad();
                forceShow = true;
            } else {
                long now = System.currentTimeMillis();
                long refreshAfter = lastLoaded + cacheTtlMillis;
                // Example: a last update at 10:00 and a 1 hour TTL give refreshAfter 11:00. At
                // 10:45 expiresIn is 15 minutes and retryTask is posted for then; at 11:05 it is
                // negative and a load starts now.
                long expiresIn = refreshAfter - now;
                // After a loader failure neither branch runs, so nothing is scheduled and
                // forceShow stays false.
                if (!loader.failed) {
                    if (expiresIn > 0) {
                        if (!scheduled) {
                            scheduled = true;
                            MainThreadUtils.postDelayed(retryTask, expiresIn);
                        }
                    } else {
                        // Run a load immediately
                        cancelScheduledRefresh();
                        // true joins the shared refresh request and its waiters; false issues a
                        // newer-items request, but only if none is already in flight.
                        if (scheduleIfNeeded) {
                            pending.queueRefresh(null);
                        } else {
                            if (pending.refreshCallback == null) {
                                pending.refreshCallback = pending.createRefreshCallback();
                                loader.requestNewer(pending.refreshCallback);
                            }
                        }
                        forceShow = true;
                    }
                }
            }
        }

        if (host.reportsNewsInitialization()) {
            // hasNews is set once. The event is posted here only if loading already finished;
            // otherwise initialLoad's callback posts it.
            if (hasNews == null) {
                hasNews = forceShow;
                if (hasLoaded) {
                    EventBus.post(new NewsInitializedEvent(!forceShow));
                }
            }
        }

        return forceShow;
    }

    public final void initialLoad() {
        // Prevents overlapping initial loads and a second one after success; forceRefresh clears
        // both flags.
        if (hasLoaded || initialLoadPending) {
            return;
        }
        initialLoadPending = true;
        OnResultCallback<Boolean> callback = new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                initialLoadPending = false;
                // hasLoaded becomes true whatever the result value.
                hasLoaded = true;

                if (host.reportsNewsInitialization() && hasNews != null) {
                    EventBus.post(new NewsInitializedEvent(!hasNews));
                }
            }
        };
        // Without cached data a refresh request is queued; otherwise older items are requested.
        if (host.getLastUpdateTime() == -1) {
            pending.queueRefresh(callback);
        } else {
            pending.queueLoad(callback);
        }
        updateLoadState();
    }

    public void forceRefresh() {
        if (paused) {
            refreshRequested = true;
            return;
        }
        // Clearing both flags lets initialLoad run again if refreshIfStale later finds no cached
        // data.
        hasLoaded = false;
        initialLoadPending = false;
        feed.clear();
        resetAndLoad();
        MainThreadUtils.post(new SectionUpdateRunnable(this));
    }

    public final void resetAndLoad() {
        cancelScheduledRefresh();
        host.invalidateCache();
        refreshIfStale(false);
    }

    public final void updateLoadState() {
        // An empty feed shows BROKEN after a loader failure and LOADING otherwise; any items mean
        // LOADED.
        if (feed.getItemCount() == 0) {
            setLoadState(loader.failed ? NewsFeedView.LoadState.BROKEN : NewsFeedView.LoadState.LOADING);
        } else {
            setLoadState(NewsFeedView.LoadState.LOADED);
        }
    }

    // Update state and notify change listeners
    public final void setLoadState(NewsFeedView.LoadState state) {
        // Setting the same state again notifies nobody.
        if (state == loadState) return;
        loadState = state;
        // Iterates over a copy so listeners may add or remove themselves while being notified.
        for (LoadStateListener l : new HashSet<>(stateListeners)) {
            l.onLoadStateChanged(state);
        }
    }

    public final void appendItems(List<OnResultCallback<Boolean>> list, boolean ok) {
        applyItems(list, ok, true);
    }

    // Update UI and notify callbacks after load result has been applied
    public final void applyItems(List<OnResultCallback<Boolean>> list, boolean result, boolean reset) {
        // After a reset-type result the cache age is checked again, which reloads a stale cache or
        // schedules the next refresh, except when the loader failed and this result also failed.
        if (reset && (!loader.failed || result)) {
            refreshIfStale(false);
        }
        updateLoadState();

        if (host.reportsNewsInitialization() && hasLoaded) {
            if (hasNews != null && hasNews) {
                // Set hasNews to false, so we don't send NewsInitializedEvent again
                hasNews = false;
                EventBus.post(new NewsInitializedEvent(true));
            }
        }

        // The list is copied and cleared before the callbacks run. A callback that queues another
        // request therefore adds its waiter to the emptied list and is not answered with this
        // result.
        ArrayList<OnResultCallback<Boolean>> callbacks = new ArrayList<>(list);
        list.clear();
        for (OnResultCallback<Boolean> item : callbacks) {
            item.onResult(result);
        }

    }

    public final void notifyRefreshListeners(boolean result) {
        for (RefreshListener l : new HashSet<>(refreshListeners)) {
            l.onChanged(result);
        }
    }

    //
    // Scheduled refresh
    //

    public static class WeakRefreshTask implements Runnable {
        public final WeakReference<RecommendationsSection> sectionRef;

        public WeakRefreshTask(WeakReference<RecommendationsSection> sectionRef) {
            this.sectionRef = sectionRef;
        }

        @Override
        public void run() {
            // The section may already have been collected, and then the run does nothing.
            RecommendationsSection section = sectionRef.get();
            if (section == null) return;
            // Cleared first so the staleness check may post the task again.
            section.scheduled = false;
            section.refreshIfStale(false);
        }
    }

    //
    // Loader listener
    //

    public class LoaderCallback implements FeedLoader.Listener {
        @Override
        public void onStateChanged() {
            // Unless the loader has failed, every state change starts a full refresh, and a
            // successful one re-checks staleness.
            updateLoadState();
            if (!loader.failed) {
                refresh(new OnResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            refreshIfStale(false);
                        }
                    }
                });
            }
        }
    }

    //
    // Pending callback state and callbacks
    //

    public class PendingCallbacks {
        public final ArrayList<OnResultCallback<Boolean>> loadWaiters = new ArrayList<>();
        public final ArrayList<OnResultCallback<Boolean>> refreshWaiters = new ArrayList<>();
        public final ArrayList<OnResultCallback<Boolean>> moreWaiters = new ArrayList<>();

        public FeedLoader.Callback loadCallback;
        public FeedLoader.Callback refreshCallback;
        public FeedLoader.Callback moreCallback;

        /**
         * Example: limit 10, loaded 7 and 5 new items give remainder 3, so the first 3 are kept
         * and loaded becomes 10; any later list is replaced by an empty one. The returned sublist
         * is a view of the given list.
         */
        public List trimToLimit(List list) {
            if (limit > 0) {
                if (loaded < limit) {
                    int remainder = limit - loaded;
                    if (list.size() > remainder) {
                        loaded = limit;
                        list = list.subList(0, remainder);
                    } else {
                        loaded += list.size();
                    }
                } else {
                    list = Collections.emptyList();
                }
            }
            return list;
        }


        /**
         * Not stored in loadCallback, unlike in queueLoad.
         */
        public FeedLoader.Callback createLoadCallback() {

            return new PendingLoadCallback(this);


        }

        /**
         * At most one older-items request runs at a time through this method; later callers only
         * join loadWaiters and get the same result.
         */
        public void queueLoad(OnResultCallback<Boolean> callback) {
            if (loadCallback == null) {
                loadCallback = new PendingLoadCallback(this);
                if (callback != null) {
                    loadWaiters.add(callback);
                }
                loader.requestOlder(loadCallback);
            } else if (callback != null) {
                loadWaiters.add(callback);
            }
        }

        /**
         * Builds the callback for newer-items results; finish clears refreshCallback before
         * answering refreshWaiters.
         */
        public FeedLoader.Callback createRefreshCallback() {
            return new FeedLoader.Callback() {
                public int attempts = 0;

                @Override
                public void onLoaded(List<Object> list) {
                    if (list != null && !list.isEmpty()) {
                        List trimmed = trimToLimit(list);
                        if (trimmed.size() > 0 && !feed.insertItems(trimmed)) {
                            // Same rule as the other callbacks: two re-requests, then failure.
                            if (attempts++ < 2) {
                                loader.requestNewer(this);
                            } else {
                                finish(false, false);
                            }
                            return;
                        }
                    }
                    // An empty non-null list succeeds without showing loaded items; null fails.
                    finish(list != null, list != null && !list.isEmpty());
                }

                public final void finish(boolean result, boolean showLoading) {
                    refreshCallback = null;
                    appendItems(refreshWaiters, result);
                    // The cast throws ClassCastException unless the listener is a LoadMoreHandler.
                    if (loadMoreListener != null && showLoading) {
                        ((LoadMoreHandler) loadMoreListener).onItemsLoaded();
                    }
                    notifyRefreshListeners(result);
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        feed.onInitialLoadFinished(result);
                    } else if (autoRefresh) {
                        feed.onRefreshFinished(result);
                    }
                }
            };
        }

        /**
         * Uses the moreCallback slot and moreWaiters: one refresh request at a time, with later
         * callers waiting on it.
         */
        public void queueRefresh(final OnResultCallback<Boolean> callback) {

            if (moreCallback == null) {
                moreCallback = new PendingRefreshCallback(this);
                if (callback != null) {
                    moreWaiters.add(callback);
                }
                loader.requestRefresh(moreCallback);
            } else {
                if (callback != null) {
                    moreWaiters.add(callback);
                }
            }
        }

        public FeedLoader.Callback createMoreCallback() {
            return new PendingRefreshCallback(this);
        }

        public final RecommendationsSection outer() {
            return RecommendationsSection.this;
        }
    }


    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
        cancelScheduledRefresh();
        // The same wrapper goes into all three waiter lists, matching the count of 3 given here,
        // one for each request kind below.
        OnResultCallback<Boolean> wrapped = new MultiResultCallback(3, callback);

        // An in-flight callback is reused. A newly created one is not stored in pending, so the
        // queue methods do not see it as in flight.
        FeedLoader.Callback loadCallback = pending.loadCallback;
        if (loadCallback == null) {
            loadCallback = pending.createLoadCallback();
        }
        FeedLoader.Callback refreshCallback = pending.refreshCallback;
        if (refreshCallback == null) {
            refreshCallback = pending.createRefreshCallback();
        }
        FeedLoader.Callback moreCallback = pending.moreCallback;
        if (moreCallback == null) {
            moreCallback = pending.createMoreCallback();
        }
        pending.loadWaiters.add(wrapped);
        pending.refreshWaiters.add(wrapped);
        pending.moreWaiters.add(wrapped);
        FeedLoader loader = pending.outer().loader;
        // A disabled request kind is answered at once with an empty list, which its callback
        // treats as success, so its waiters still hear back.
        if (loader.newerEnabled) {
            loader.requestNewer(refreshCallback);
        } else if (refreshCallback != null) {
            refreshCallback.onLoaded(new ArrayList<Object>());
        }
        if (loader.olderEnabled) {
            loader.requestOlder(loadCallback);
        } else if (loadCallback != null) {
            loadCallback.onLoaded(new ArrayList<Object>());
        }
        if (loader.refreshEnabled) {
            loader.requestRefresh(moreCallback);
        } else if (moreCallback != null) {
            moreCallback.onLoaded(new ArrayList<Object>());
        }
    }

    public static class UpdateCacheTTLEvent {
        public final long ttlMillis;

        public UpdateCacheTTLEvent(long ttlMillis) {
            this.ttlMillis = ttlMillis;
        }
    }

    public class CacheTtlSubscriber {
        @Timed
        public void onCacheTtlChanged(UpdateCacheTTLEvent event) {
            // The new TTL applies to every section; resetAndLoad then invalidates the cache and
            // checks staleness again.
            cacheTtlMillis = event.ttlMillis;
            resetAndLoad();
        }
    }


    public interface RefreshListener {
        void onChanged(boolean result);
    }

}
