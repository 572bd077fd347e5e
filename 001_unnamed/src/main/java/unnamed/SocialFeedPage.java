/*
 * Serves as the base for a feed page: a recycler view filled from the model given by getFeedModel,
 * with pull-to-refresh. Item 0 is a type-5 header, and a type-2 error card appears when no local
 * items remain. The constructor inflates the layout into fields of FeedFragmentBase, so each
 * concrete page must be that class, then wires refresh, the adapter and click routing, and posts
 * the first load when the model is empty. Tracking starts only while the page is shown, resumed
 * and started all at once, and stops when any of those ends. Articles and images near a visible
 * holder load lazily.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.news.social.widget.FeedRecyclerView;
import com.opera.android.startpage.events.StartPagePullToRefreshEvent;
import com.opera.android.startpage.layout.page_layout.SwipeRefreshGestureHandler;
import com.opera.mini.nativc.R;

import java.util.List;
import java.util.UUID;

/**
 * Base page showing a pull-to-refresh feed in a recycler view.
 */

public abstract class SocialFeedPage implements ViewHolder, FeedRecyclerView.Listener {
    /**
     * Section type from the constructor; a value of 0 starts the page with pull disabled, and the
     * header item carries it.
     */
    public int sectionId;

    /**
     * Must return the same instance on every call: the adapter, the itemsListener registration and
     * its removal in release all go through it separately.
     */
    public abstract ActionItemList getFeedModel();

    public interface StreamProvider {
        ValueSource<Credentials> getStream();
    }
    /**
     * Factories are keyed by the item type the adapter sees; type 5 is the header and type 2 the
     * error card, as used elsewhere in this class. The constructor reaches imageLoader.init only
     * through this method.
     */
    public void registerViewTypes(TypedItemAdapter<FlaggedValue<?>> adapter) {
        adapter.registerFactory(3, ItemItemViewHolderFactory.FACTORY);
        adapter.registerFactory(1, PullSpinnerViewHolder.FACTORY);
        adapter.registerFactory(2, PullSpinnerHolder.FACTORY);
        adapter.registerFactory(5, IntegerItemViewHolder.factory);
        imageLoader.init();
    }

    /**
     * Clicks on the error card start a refresh with no callback. Other clicks count only when part
     * is "holder" and the value is a MediaFile. Titled items are recorded as click events; other
     * items are reported only if they have a non-empty externalLink.
     */
    public void onItemClick(ItemViewHolder<FlaggedValue<?>> holder,
                            View view,
                            FlaggedValue<?> item,
                            String part) {
        // We only care about 2 types of clicks: error and content
        if (item.getType() == 2) {
            // Error card
            refresh(null);

        } else if ("holder".equals(part)) {
            Object value = item.value;
            if (value instanceof MediaFile) {
                MediaFile urlItem = (MediaFile)value;
                if (urlItem instanceof ItemWithTitle) {
                    FeedManager presenter = AppServices.getSessionRegistry().getFeedManager();
                    presenter.statsTracker.addClickEvent((ItemWithTitle) urlItem);
                }
                else if (!TextUtils.isEmpty(urlItem.externalLink)) {
                    AppServices.getSessionRegistry().getFeedManager().statsTracker
                            .reportClick(urlItem);
                }
            }
        }
    }

    public TypedItemAdapter<FlaggedValue<?>> adapter;
    public View rootView;
    public PullToRefreshController pullRefresh;
    public final ScrollHandler scrollHandler;

    public final FeedAdPreloader imageLoader;
    /**
     * isStarted, isResumed and isShown together gate tracking. isResumed starts true, so a page
     * that is shown and started before its first onResume still tracks.
     */
    public boolean isStarted;
    /**
     * When set, start() replays the whole model to its listeners as one range change and then
     * clears it.
     */
    public boolean pendingRefresh;
    public boolean isResumed = true;
    public boolean isShown;
    public boolean isLoading;
    public final ObserverList<PageListener> pageListeners
            = new ObserverList<PageListener>();
    /**
     * Kept so that release removes the same instance from the model's listeners.
     */
    private ItemsListener itemsListener;

    /**
     * The constructor casts this to FeedFragmentBase, so any other subclass throws
     * ClassCastException here. getFeedModel() is called before the subclass constructor body runs,
     * so it must not depend on subclass fields set there.
     */
    public SocialFeedPage(LayoutInflater inflater, ViewGroup root, int valueType) {
        // The page knows what type of section it is
        sectionId = valueType;
        // Created before the adapter; each successful refresh gives it a fresh stream from
        // createFeedSource.
        imageLoader = new FeedAdPreloader(AppServices.getNavigationStore().createNewsFeedAdProvider().getStream());
        adapter = new TypedItemAdapter<FlaggedValue<?>>(getFeedModel());

        // The views live in the concrete page
        FeedFragmentBase page = (FeedFragmentBase) this;
        // attachToRoot is false; the view is handed out through getView for the caller to attach.
        View view = inflater.inflate(R.layout.social_page_feeds, root, false);
        page.gestureHandler =
                (SwipeRefreshGestureHandler) view.findViewById(R.id.swipe_refresh_gesture_handler);
        page.feedView = (FeedRecyclerView) view.findViewById(R.id.start_page_recycler_view);
        page.refreshView = (RefreshView) view.findViewById(R.id.start_page_refresh_view);
        rootView = view;

        itemsListener = new ItemsListener(this);
        getFeedModel().listeners.add(itemsListener);

        scrollHandler = new ScrollHandler(page.feedView);

        pullRefresh = new PullToRefreshController(page.refreshView, page.feedView) {
            @Override
            public String getRefreshLabel(Resources resources) {
                return resources.getString(R.string.news_articles_loading);
            }
        };

        page.gestureHandler.setListener(pullRefresh);
        page.gestureHandler.setScrollTarget(page.feedView);

        // Children go back to the view pool when the recycler view detaches from its window.
        LinearLayoutManager manager = new LinearLayoutManager(root.getContext());
        manager.setRecycleChildrenOnDetach(true);
        page.feedView.setLayoutManager(manager);
        FeedItemDecoration decoration = new FeedItemDecoration();
        decoration.setSpacing(0);
        page.feedView.addItemDecoration(decoration);

        page.feedView.setItemAnimator(new FeedItemAnimator(new FeedItemAnimator.Durations(
                root.getResources().getInteger(R.integer.article_add_duration),
                root.getResources().getInteger(R.integer.related_article_add_duration)), 1));

        // Section 0 starts with pull disabled; both refresh outcomes enable it again.
        pullRefresh.setPullEnabled(valueType != 0);

        // A pull posts StartPagePullToRefreshEvent on the bus and then refreshes; the start and
        // finish callbacks do nothing here.
        pullRefresh.listeners.add(new PullToRefreshController.RefreshListener() {
            @Override
            public void onPulled() {
                StartPagePullToRefreshEvent event = new StartPagePullToRefreshEvent();
                EventBus.post(event);

                refresh(null);
            }

            @Override
            public void onRefreshStarted() { }

            @Override
            public void onRefreshFinished() { }
        });

        if (getFeedModel().size() == 0) {
            // Nothing loaded yet, start loading
            isLoading = true;
            // The header is added before the load is posted, so an empty page shows it while
            // waiting.
            ensureHeader();
            // Posted: the concrete page's fields (its channel) are set only after this constructor.
            rootView.post(() -> getFeedModel().load(new FeedLoadListener(this)));
        }

        page.feedView.addListener(this);
        page.feedView.setAdapter(adapter);
        registerViewTypes(adapter);

        adapter.itemClickListener = (holder, clickedView, item, part) -> {
            // Here we handle selection/click events from the ItemList
            if (!isShown) {
                return; // Don't deliver click actions when not shown
            }
            if (holder.getItem() == null) {
                return;
            }
            onItemClick(holder, clickedView, item, part);
        };

    }

    /**
     * Adds a header (type 5, random id, sectionId) unless item 0 already is one. Every caller in
     * this class runs it on an empty or just-cleared model, so the header lands at index 0.
     */
    public void ensureHeader() {
        boolean haveHeader = false;
        if (getFeedModel().size() > 0) {
            FlaggedValue value = getFeedModel().get(0);
            if (value.getType() == 5) {
                haveHeader = true;
            }
        }
        if (!haveHeader) {
            getFeedModel().addItem(
                    new FlaggedValue<>(5, UUID.randomUUID().toString(),
                            sectionId));
        }
    }

    /**
     * Same kind of stream the constructor hands imageLoader, created anew on each call.
     */
    public final ValueSource<Credentials> createFeedSource() {
        return AppServices.getNavigationStore().createNewsFeedAdProvider().getStream();
    }

    /**
     * Shows the spinner only if the user is not already pulling, marks loading and notifies page
     * listeners, then asks the model for fresh items. Both outcomes clear isLoading, re-enable
     * pull, hide the spinner and report true to callback. Whether the refresh succeeded reaches
     * only the page listeners.
     */
    @Override
    public void refresh(final OnResultCallback<Boolean> callback) {
        if (!pullRefresh.hasPullDistance()) {
            pullRefresh.startRefreshing();
        }
        isLoading = true;
        for (PageListener listener : this.pageListeners) {
            listener.onLoadStarted(this);
        }
        getFeedModel().refresh(new ActionItemList.ResultCallback() {
            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                isLoading = false;

                if (pullRefresh == null) { return; }
                if (!pullRefresh.isPullEnabled()) {
                    pullRefresh.setPullEnabled(true);
                }
                pullRefresh.hideRefreshView(false);
                // The model is rebuilt in this order: clear, new image source, header, reload,
                // then the fetched items, so the header stays first. If no local items result, an
                // error card is appended.
                getFeedModel().clear();
                imageLoader.setSource(createFeedSource());
                ensureHeader();
                imageLoader.reload();
                getFeedModel().addAll(items);
                // Make sure there is still an error card
                if (!getFeedModel().hasLocalItems()) {
                    getFeedModel().addItem(
                            new FlaggedValue<>(2,
                                    UUID.randomUUID().toString(), null));
                }

                // Notify the caller we are done
                if (callback != null) {
                    callback.onResult(true);
                }

                // Tell page listeners we are done loading
                for (PageListener listener : pageListeners) {
                    listener.onLoadFinished(SocialFeedPage.this, true);
                }
            }

            @Override
            public void onResult(int errorCode, String errorMessage) {
                isLoading = false;

                if (pullRefresh == null) { return; }
                if (!pullRefresh.isPullEnabled()) {
                    pullRefresh.setPullEnabled(true);
                }
                pullRefresh.hideRefreshView(false);
                // On failure, existing local items are kept; only a page without them is reset to
                // a header plus an error card.
                if (!getFeedModel().hasLocalItems()) {
                    getFeedModel().clear();
                    ensureHeader();
                    getFeedModel().addItem(
                            new FlaggedValue<>(2,
                                    UUID.randomUUID().toString(), null));
                }

                // Notify the caller we are done
                if (callback != null) {
                    callback.onResult(true);
                }

                // Tell page listeners we are done loading
                for (PageListener listener : pageListeners) {
                    listener.onLoadFinished(SocialFeedPage.this, false);
                }
            }
        });
    }

    /**
     * Leaving the resumed state stops tracking only if the page was shown and started, that is,
     * only if tracking was running.
     */
    @Override
    public void onPause() {
        isResumed = false;
        if (isShown && isStarted) {
            stopTracking();
        }
    }

    /**
     * When shown, a scroll update is posted to run after pending view work; tracking restarts only
     * if the page is also started.
     */
    @Override
    public void onResume() {
        isResumed = true;
        if (isShown) {
            scrollHandler.recyclerView.post(new ScrollUpdateRunnable(scrollHandler));
        }
        if (isShown && isStarted) {
            startTracking();
        }
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setForced(boolean forced) { }

    @Override
    public void onHolderHidden(BaseClipHolder<?> holder) { }

    /**
     * Looks ahead from the shown position. Among the next five items it loads the first type-3
     * item not flagged 16. Among the next four it requests the first type-4176 item not flagged
     * 4194304. Flags are set before loading so repeat calls skip items already in flight. Example:
     * shown at position 10 of 12 items, only positions 10 and 11 are checked.
     */
    @Override
    public void onHolderShown(BaseClipHolder<?> holder) {
        int position = holder.getAdapterPosition();
        if (position == -1) {
            return;
        }
        // Load the first unloaded article among the next 5 items
        for(int i = position, checked = 0; i < adapter.getItemCount() && checked < 5; i++, checked++) {
            FlaggedValue value = getFeedModel().get(i);
            if (value.type == 3 && !value.hasFlag(16)) {
                FlaggedValue selectedItem = getFeedModel().get(i);
                selectedItem.addFlag(16);
                getFeedModel().load(
                        selectedItem, new ItemLoadCallback(this, selectedItem, null));
                break;
            }
        }
        // Request the image of the first unloaded image item among the next 4 items
        for(int i = position, checked = 0; i < adapter.getItemCount() && checked < 4; i++, checked++) {
            FlaggedValue value = getFeedModel().get(i);
            if (value.type != 4176 || value.hasFlag(4194304)) {
                continue;
            }
            FlaggedValue selectedItem = getFeedModel().get(i);
            selectedItem.addFlag(4194304);
            // The value must be an Integer id; it keys the preloader's request tables.
            int id = (Integer) selectedItem.value;
            // When the image arrives, the item is replaced wherever it now sits, found with
            // indexOf since positions may have shifted, and its flag is cleared. A null result
            // leaves the flag set, so that item is not requested again.
            FeedAdPreloader.Callback callback = loaded -> {
                if (loaded != null) {
                    int idx = getFeedModel().indexOf(selectedItem);
                    if (idx >= 0) {
                        getFeedModel().setAt(idx, loaded);
                    }
                    selectedItem.clearFlag(4194304);
                }
            };
            ItemRegistry store = imageLoader.requests;
            // A keyed entry is removed as it is taken, so it is used once; the sparse table is
            // only read.
            PendingResult request = store.entriesByKey.remove(Integer.valueOf(id));
            if (request == null) {
                request = store.entriesBySparseKey.get(id);
            }
            if (request != null) {
                PendingResult.ResultCallback requestCallback = result -> FeedAdPreloader.deliver(callback, result);
                // A finished request delivers at once, or null if cancelled or empty. Otherwise
                // the callback waits, and only the first waiter starts the load, so the source
                // loads once per request.
                if (request.isDone()) {
                    requestCallback.onResult(
                            request.hasResult() && !request.cancelled ? request.result : null);
                } else {
                    // Wait for the request, starting it if needed
                    request.callbacks.add(requestCallback);
                    if (!request.started) {
                        request.started = true;
                        PendingResult pending = request;
                        request.source.load(result -> pending.setResult(result));
                    }
                }
            }
            // Stops at the first eligible image item, even when no request exists for it.
            break;
        }
    }

    /**
     * Once scrolling settles, the feed picks its active holder again.
     */
    @Override
    public void onScrollStateChanged(int mode) {
        if (mode == RecyclerView.SCROLL_STATE_IDLE) {
            ((FeedFragmentBase) this).feedView.reselectActiveHolder();
        }
    }

    /**
     * -1 when nothing is visible; otherwise the adapter position of the last visible holder.
     */
    @Override
    public int getLastVisiblePosition() {
        List list = ((FeedFragmentBase) this).feedView.getVisibleHolders();
        if (list == null || list.isEmpty()) {
            return -1;
        }
        BaseClipHolder holder = (BaseClipHolder) list.get(list.size()-1);
        return holder.getAdapterPosition();
    }

    @Override
    public Parcelable saveState() {
        return ((FeedFragmentBase) this).feedView.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void restoreState(Parcelable state) {
        ((FeedFragmentBase) this).feedView.getLayoutManager().onRestoreInstanceState(state);
    }

    @Override
    public void setPageCallback(ViewHolder.PageCallback callback) {
        // Do nothing
    }

    @Override
    public void setScrollY(int offset) {
        scrollHandler.offset = offset;
    }

    @Override
    public void addScrollListener(ScrollObservableListener listener) {
        scrollHandler.listeners.add(listener);
    }

    @Override
    public void removeScrollListener(ScrollObservableListener listener) {
        scrollHandler.listeners.remove(listener);
    }

    /**
     * Scrolls to the top and returns whether an animation was already running. cancel is passed on
     * only when scrolling instantly or when interrupting an animation; a fresh animated scroll
     * gets null.
     */
    @Override
    public boolean resetScroll(Runnable cancel, boolean instantly) {
        boolean isAnimating = scrollHandler.isAnimating();
        scrollHandler.scrollTo(
                0,
                0,
                (!instantly && !isAnimating) ? null : cancel);
        return isAnimating;
    }

    @Override
    public int getScrollY() {
        return scrollHandler.offset;
    }

    /**
     * A pending refresh replays the full model as one range change from index 0 before tracking
     * starts.
     */
    @Override
    public void start() {
        isStarted = true;
        if (pendingRefresh) {
            ObservableList model = getFeedModel();
            for (Object listener : model.listeners) {
                ((ObservableList.Listener) listener).onRangeChanged(0, model.items);
            }
            pendingRefresh = false;
        }
        if (isShown && isResumed) {
            startTracking();
        }
    }

    /**
     * Stops tracking only when it was running, that is, when the page was also shown and resumed.
     */
    @Override
    public void stop() {
        isStarted = false;
        if (isShown && isResumed) {
            stopTracking();
        }
    }

    public abstract FeedRecyclerView getRecyclerView();

    public abstract void startTracking();

    public abstract void stopTracking();

    @Override
    public boolean addPageListener(PageListener listener) {
        return pageListeners.add(listener);
    }

    @Override
    public boolean removePageListener(PageListener listener) {
        return pageListeners.remove(listener);
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Hiding stops tracking only if the page was resumed and started.
     */
    @Override
    public void onHidden() {
        isShown = false;
        if (isResumed && isStarted) {
            stopTracking();
        }
    }

    @Override
    public boolean isActive() {
        return isShown;
    }

    @Override
    public void onShown() {
        isShown = true;
        if (isResumed && isStarted) {
            startTracking();
        }
    }

    @Override
    public void stopScroll() {
        ((FeedFragmentBase) this).feedView.stopScroll();
    }

    /**
     * Clears all three state flags and detaches itemsListener; it does not call stopTracking
     * itself.
     */
    @Override
    public void release() {
        isShown = false;
        isResumed = false;
        isStarted = false;
        getFeedModel().listeners.remove(itemsListener);
    }

    @Override
    public void scrollToTop(final Runnable onFinished) {
        scrollHandler.scrollTo(0, 0, onFinished);
    }
}
