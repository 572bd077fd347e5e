/*
 * Provides a base fragment page that shows a feed model in a FeedRecyclerView, with optional
 * pull-to-refresh. onCreate builds the adapter and registers an AdapterNotifier on the model.
 * onCreateView inflates the layout and wires a refresh controller only when the layout has a swipe
 * handler. onViewCreated attaches the layout manager, decoration, adapter and item types, and
 * starts a first load if the model is empty. A pull reloads through loadData, and showing a holder
 * makes onHolderShown load the next idle type-3 item nearby.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.news.social.widget.FeedRecyclerView;
import com.opera.android.startpage.layout.page_layout.SwipeRefreshGestureHandler;
import com.opera.mini.nativc.R;

import java.util.List;
import java.util.UUID;

public abstract class BaseFeedPage extends BasePage implements FeedRecyclerView.Listener {

    /**
     * Null before onCreateView and again after onDestroyView.
     */
    public FeedRecyclerView recyclerView;

    public TypedItemAdapter<FlaggedValue<?>> adapter;

    /**
     * Null when the layout has no swipe handler, and also after onDestroyView; every use checks
     * for null.
     */
    public PullToRefreshController refreshHelper;

    public RefreshView refreshView;

    /**
     * Number of positions, starting at a shown holder, that onHolderShown scans for an item to
     * load; onCreate sets it to 5.
     */
    public int visibleLimit;

    /**
     * True from the end of onViewCreated until onDestroyView; click handling ignores clicks while
     * it is false.
     */
    public boolean viewCreated;

    public abstract TypedItemAdapter<FlaggedValue<?>> createAdapter();

    public abstract int getLayoutResId();

    public abstract ActionItemList getFeedModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        recyclerView = view.findViewById(R.id.start_page_recycler_view);
        SwipeRefreshGestureHandler swipeHandler = view.findViewById(R.id.swipe_refresh_gesture_handler);
        refreshView = view.findViewById(R.id.start_page_refresh_view);
        if (swipeHandler != null) {
            // The controller is built only when the layout contains a swipe handler, which then
            // forwards gestures to it and scrolls the recycler view.
            refreshHelper = new PullToRefreshController(refreshView, recyclerView) {

                @Override
                public String getRefreshLabel(Resources resources) {
                    return resources.getString(R.string.news_articles_loading);
                }
            };
            swipeHandler.setListener(refreshHelper);
            swipeHandler.setScrollTarget(recyclerView);
        }
        // Reads the add-animation durations from resources through container, so container must be
        // non-null here.
        recyclerView.setItemAnimator(new FeedItemAnimator(new FeedItemAnimator.Durations(
                container.getResources().getInteger(R.integer.article_add_duration),
                container.getResources().getInteger(R.integer.related_article_add_duration)), 0));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per onCreate and is attached to each new recycler view in
        // onViewCreated.
        adapter = createAdapter();
        visibleLimit = 5;
        ObservableList feedModel = getFeedModel();
        // This listener stays on the model until onDestroy removes all listeners with
        // clearListeners.
        AdapterNotifier observer = new AdapterNotifier(this);
        feedModel.listeners.add(observer);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(createLayoutManager());

        FeedItemDecoration decoration = new FeedItemDecoration();
        decoration.setSpacing(0);
        recyclerView.addItemDecoration(decoration);

        if (refreshHelper != null) {
            // Only onPulled acts: it reloads the whole feed through loadData with no extra
            // callback.
            refreshHelper.listeners.add(new PullToRefreshController.RefreshListener() {
                @Override
                public void onRefreshStarted() {
                }

                @Override
                public void onPulled() {
                    loadData(null);
                }

                @Override
                public void onRefreshFinished() {
                }
            });
        }
        recyclerView.setAdapter(adapter);
        // Factories are keyed by item type. The type numbers must match the types of the
        // FlaggedValue items in the model, such as the placeholder of type 2 that loadData adds.
        registerItemTypes(adapter);

        // Ignores clicks that arrive after the view is gone or on holders that have no item bound.
        adapter.itemClickListener =
                (holder, itemView, data, tag) -> {
                    if (!isViewActive()) {
                        return;
                    }
                    if (holder.getItem() == null) {
                        return;
                    }

                    onItemClick(holder, itemView, data, tag);
                };

        // The first load runs only when the model is empty, so a recreated view reuses items that
        // were already loaded.
        if (getFeedModel().size() == 0) {
            getFeedModel().load(new FeedLoadCallback(this, null));
        }

        // viewCreated is set last, so clicks are accepted only once the setup above is finished.
        recyclerView.addListener(this);
        viewCreated = true;
    }

    public static FeedRecyclerView recyclerViewOf(BaseFeedPage fragment) {
        return fragment.recyclerView;
    }

    public void registerItemTypes(TypedItemAdapter<FlaggedValue<?>> adapter) {
        // Type 3 is the kind of item that onHolderShown loads lazily, and type 2 is the text
        // holder used for the placeholder.
        adapter.registerFactory(3, PullSpinnerHolder.FACTORY);
        adapter.registerFactory(1, PullSpinnerViewHolder.FACTORY);
        adapter.registerFactory(2, TextViewHolder.primaryFactory);
    }

    /**
     * Both outcomes re-enable pulling and hide the refresh view first, then make sure the model
     * shows something, then forward the result to the caller's callback if one was given.
     */
    public void loadData(final ActionItemList.ResultCallback callback) {
        getFeedModel().refresh(new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int success, String message) {
                if (refreshHelper != null) {
                    if (!refreshHelper.pullEnabled) {
                        refreshHelper.setPullEnabled(true);
                    }
                    refreshHelper.hideRefreshView(false);
                }
                // When no local items remain, the model is emptied and a single type-2 placeholder
                // is added. The placeholder has a fresh random UUID string and a null value.
                if (!getFeedModel().hasLocalItems()) {
                    getFeedModel().clear();
                    getFeedModel().addItem(new FlaggedValue<>(
                            2,
                            UUID.randomUUID().toString(),
                            null));
                }
                if (callback != null) {
                    callback.onResult(success, message);
                }
            }

            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                if (refreshHelper != null) {
                    if (!refreshHelper.pullEnabled) {
                        refreshHelper.setPullEnabled(true);
                    }
                    refreshHelper.hideRefreshView(false);
                }
                // Replaces the whole model with the returned items, then adds the placeholder only
                // if still no local items exist. The caller receives the same list.
                getFeedModel().clear();
                getFeedModel().addAll(items);
                if (!getFeedModel().hasLocalItems()) {
                    getFeedModel().addItem(new FlaggedValue<>(
                            2,
                            UUID.randomUUID().toString(),
                            null));
                }
                if (callback != null) {
                    callback.onItems(items);
                }
            }
        });
    }

    public void refreshItem(final FlaggedValue<PagedResult> item) {
        // Flag 16 marks the item as loading until the request finishes.
        item.addFlag(16);
        // Both callbacks clear flag 16, so the item can be picked again by onHolderShown after a
        // failed or finished load.
        getFeedModel().load(item, new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int success, String message) {
                item.clearFlag(16);
            }

            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                item.clearFlag(16);
                // The position is looked up again because the model may have changed while the
                // request ran. If the item is no longer there, the loaded items are dropped.
                int idx = getFeedModel().indexOf(item);
                if (idx >= 0) {
                    getFeedModel().setAllAt(idx, items);
                }
            }
        });
    }

    @Override
    public void onHolderHidden(BaseClipHolder<?> holder) {
    }

    /**
     * Reports a click only for the "holder" tag on a MediaFile value. A NewsMediaFile is always
     * reported, while any other MediaFile is reported only when its id is non-empty.
     */
    public void onItemClick(ItemViewHolder<FlaggedValue<?>> holder, View view,
                            FlaggedValue<?> data,
                            String tag) {
        if (tag == "holder" && data.value instanceof MediaFile) {
            MediaFile mediaFile = (MediaFile) data.value;
            if (mediaFile instanceof NewsMediaFile) {
                NewsMediaFile article = (NewsMediaFile) mediaFile;
                FeedManager presenter = AppServices.getSessionRegistry().getFeedManager();
                presenter.statsTracker.reportClick(article);
            } else {
                if (TextUtils.isEmpty(mediaFile.id)) {
                    return;
                }
                FeedManager presenter = AppServices.getSessionRegistry().getFeedManager();
                presenter.statsTracker.reportClick(mediaFile);
            }
        }
    }

    @Override
    public void onHolderShown(BaseClipHolder<?> holder) {
        final int childPos = holder.getAdapterPosition();
        // -1 means the holder has no adapter position, so there is nothing to scan from.
        if (childPos == -1) {
            return;
        }
        // Starts loading the first idle type-3 item within the next visibleLimit positions.
        int nextEnd = visibleLimit;
        int offset = 0;
        int childItemsEnd = adapter.getItemCount();
        // Example: a holder shown at position 10 with visibleLimit 5 checks positions 10 to 14,
        // stopping early at the item count. At most one refreshItem starts per call, for the first
        // type-3 item without flag 16.
        while (childPos + offset < childItemsEnd && nextEnd > 0) {
            FlaggedValue data = getFeedModel().get(childPos + offset);
            if (data.type == 3 && !data.hasFlag(16)) {
                refreshItem(getFeedModel().get(childPos + offset));
                return;
            }
            offset++;
            nextEnd--;
        }
    }

    @Override
    public void onDestroy() {
        if (getFeedModel() != null) {
            // Removes the listeners on the model, including the AdapterNotifier added in onCreate.
            getFeedModel().clearListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references but keeps the adapter, which the next onViewCreated attaches
        // to the new recycler view.
        viewCreated = false;
        refreshHelper = null;
        recyclerView = null;
        refreshView = null;
    }

    public final boolean isViewActive() {
        return viewCreated;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        // With this set, the layout manager recycles its child views when the recycler view is
        // detached from the window.
        layoutManager.setRecycleChildrenOnDetach(true);
        return layoutManager;
    }

    public FeedRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
