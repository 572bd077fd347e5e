/*
 * Produces CategoryState values for the feed and writes selection changes back to the
 * CategoryStore. load returns a LoaderHandle that listens on settingsBus. It turns each
 * CategoryResult into a CategoryState on an AsyncTask, seeding an empty store first, and delivers
 * only once. startRefresh and the push listener register callbacks on this updater. When such a
 * callback gets a CategoryState, it compares it with the wanted selection and starts store tasks
 * on the repository executor. When the last of those tasks finishes, the updater is reset.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the selected news categories and keeps the stored selection up to date.
 */
public class FeedUpdater extends ValueLoader<CategoryState> {
    /**
     * Used only when the store is empty, its source is not USER, and the recommended config has no
     * category ids. The list is unmodifiable.
     */
    public static final List<CategoryItem> defaultItems;

    static {
        List<CategoryItem> ids = new ArrayList<>(3);
        ids.add(new CategoryItem("sp", ""));
        ids.add(new CategoryItem("en", ""));
        ids.add(new CategoryItem("ne", ""));
        defaultItems = Collections.unmodifiableList(ids);
    }

    public final CategoryStore repository;
    public final CategoryLoader settingsBus;

    /**
     * Built during field initialisation with this updater. The constructor then attaches it to its
     * source, but only if it already has a value.
     */
    public final DiscoverCategoryFilter observer = new DiscoverCategoryFilter(this);

    /**
     * The latest refresh. An older RefreshCallback that fires after being replaced sees it is no
     * longer this field and does nothing.
     */
    public RefreshCallback refreshTask;
    /**
     * Non-null while a push callback is registered and has not fired. The settings listener checks
     * it so it never registers a second one.
     */
    public PushUpdateCallback pushTask;

    public FeedUpdater(CategoryStore repository,
                       NetworkStateTracker network,
                       CategoryLoader settingsBus) {
        super(network);
        this.repository = repository;
        this.settingsBus = settingsBus;
        DiscoverCategoryFilter observer = this.observer;
        if (observer.getValue() != null) {
            observer.source.addListener(observer);
        }
        RecommendedSettings.getInstance().addListener(new Warmup.ChangeListener() {
            @Override
            public void onChanged(boolean enabled) {
                // Registers a push callback only when none is pending and the recommended config
                // carries category ids. Repeated settings changes add at most one.
                if (pushTask == null && RecommendedSettings.getInstance().getConfig().categoryIds != null) {
                    pushTask = new PushUpdateCallback();
                    addListener(pushTask);
                }
            }
        });
    }

    public class PushUpdateCallback extends ValueObserver {
        public PushUpdateCallback() {
            super(FeedUpdater.this);
        }

        @Override
        public void onLoaded(Object loaded) {
            CategoryState feeds = (CategoryState) loaded;
            // Cleared first, so a later settings change can register a fresh push callback.
            pushTask = null;
            Set<String> requested = RecommendedSettings.getInstance().getConfig().categoryIds;
            if (requested != null) {
                // Acts only when the enabled source's ordinal is 1 or 2. For other sources the
                // stored selection is left untouched.
                int ordinal = repository.getEnabledSource().ordinal();
                if (ordinal == 1 || ordinal == 2) {
                    List<CategoryItem> diff = new ArrayList<>();
                    // Keeps items that are already selected (checked as CategoryItem) or whose id
                    // string was requested, in feeds.items order. For example, items [sp, en, ne]
                    // with selected {sp} and requested {"ne"} give [sp, ne].
                    for (CategoryItem id : feeds.items) {
                        if (feeds.selectedCategories.contains(id) || requested.contains(id.id)) {
                            diff.add(id);
                        }
                    }
                    startRefresh(diff, null, FeedUpdateSource.PUSH_DATA);
                }
            }
        }
    }

    public static void reloadFrom(FeedUpdater updater) {
        updater.reset();
    }

    public static void reloadAfterRefresh(FeedUpdater updater) {
        updater.reset();
    }

    @Override
    public PendingCancel load(ResultCallback cb) {
        return new LoaderHandle(cb);
    }

    public void startRefresh(Collection<CategoryItem> toFetch,
                             List<CategoryItem> newEnabled,
                             FeedUpdateSource reason) {
        // Replacing refreshTask makes any earlier callback that has not fired yet return without
        // storing anything.
        refreshTask = new RefreshCallback(newEnabled, toFetch, reason);
        addListener(refreshTask);
    }

    public class RefreshCallback extends ValueObserver implements Runnable {
        public final List<CategoryItem> requested;
        public final Set<CategoryItem> expectedIds;
        public final FeedUpdateSource reason;
        /**
         * Counts the store tasks that this callback has started and whose completion has not yet
         * come through run.
         */
        public int pendingCount;

        public RefreshCallback(List<CategoryItem> requested, Collection<CategoryItem> toFetch, FeedUpdateSource reason) {
            super(FeedUpdater.this);
            // Copied so later changes to the caller's list don't affect the comparison. A null
            // argument stays null.
            this.requested = requested != null ? new ArrayList<>(requested) : null;
            // A set, so order and duplicates in toFetch don't matter when compared with the
            // selected categories.
            this.expectedIds = new HashSet<>(toFetch);
            this.reason = reason;
        }

        @Override
        public void onLoaded(Object loaded) {
            CategoryState feeds = (CategoryState) loaded;
            // Another refresh may have been requested
            if (refreshTask != this) {
                return;
            }
            refreshTask = null;

            // List equality depends on order, so the same categories in a different order still
            // start a store task.
            if (!feeds.userCategories.equals(requested)) {
                pendingCount++;
                TaskRunner.execute(repository.executor,
                        new StoreUserCategoriesTask(repository, requested, this), new Void[0]);
            }

            // The size check together with containsAll catches any difference, provided
            // selectedCategories holds no duplicates. A changed reason alone also triggers a
            // store: {sp, en} from DEFAULT_VALUES against {sp, en} with PUSH_DATA is written
            // again.
            if (feeds.selectedCategories.size() != expectedIds.size() ||
                    !feeds.selectedCategories.containsAll(expectedIds) ||
                    reason != feeds.source) {
                pendingCount++;
                TaskRunner.execute(repository.executor,
                        new StoreSelectedCategoriesTask(repository, expectedIds, reason, this), new Void[0]);
            }
        }

        @Override
        public void run() {
            MainThreadUtils.initialize();
            // The updater is reset only after the last started task reports. With two tasks, the
            // first run leaves 1 and the second reaches 0. If no task started, run is never
            // reached and nothing reloads.
            if (--pendingCount == 0) {
                reloadAfterRefresh(FeedUpdater.this);
            }
        }
    }

    public class LoaderHandle implements PendingCancel, AccountListener {

        public final ResultCallback<CategoryState> callback;
        /**
         * Set by cancel or by the first delivery, so the callback gets a result at most once.
         */
        public boolean finished;

        public LoaderHandle(ResultCallback<CategoryState> cb) {
            callback = cb;
            settingsBus.addListener(this);
        }

        @Override
        public void cancel() {
            finished = true;
            // A cancelled handle leaves settingsBus, so its resets no longer reload the updater.
            settingsBus.pendingListeners.remove(this);
            settingsBus.listeners.remove(this);
        }

        @Override
        public void onReset() {
            reloadFrom(FeedUpdater.this);
        }

        @Override
        public void onValue(Object loaderResult) {
            CategoryResult data = (CategoryResult) loaderResult;
            // A null value is delivered at once, with no background work.
            if (data == null) {
                deliver(null);
            } else {
                TaskRunner.execute(new LoadInBackgroundTask(data), new Void[0]);
            }
        }

        public final void deliver(CategoryState result) {
            // Any value delivered after cancel or after a first delivery is dropped.
            if (!finished) {
                finished = true;
                callback.onResult(result);
            }
        }

        public class LoadInBackgroundTask extends AsyncTask<Void, Void, CategoryState> {

            public CategoryResult snapshot;

            public LoadInBackgroundTask(CategoryResult snapshot) {
                this.snapshot = snapshot;
            }

            @Override
            public CategoryState doInBackground(Void... ignored) {
                CategoryStore repository = FeedUpdater.this.repository;
                FeedUpdateSource enabledSource = repository.getEnabledSource();
                Collection<CategoryItem> active = repository.getAllCategories();
                // The store is seeded only when it holds no categories and its source isn't USER,
                // so a user's choice of nothing is kept.
                if (active.isEmpty() && enabledSource != FeedUpdateSource.USER) {
                    // Start with pre-selected values
                    Set<String> requested = RecommendedSettings.getInstance().getConfig().categoryIds;
                    if (requested == null) {
                        // With no recommended ids, the three default items are stored and marked
                        // DEFAULT_VALUES.
                        repository.setEnabledSource(defaultItems, FeedUpdateSource.DEFAULT_VALUES);
                    } else {
                        List<CategoryItem> items = new ArrayList<>();
                        // Keeps the snapshot items whose id was recommended, in snapshot order.
                        // With snapshot [sp, en, ne] and requested {"en"}, only en is stored,
                        // marked PUSH_DATA.
                        for (CategoryItem id : snapshot.items) {
                            if (requested.contains(id.id)) {
                                items.add(id);
                            }
                        }
                        repository.setEnabledSource(items, FeedUpdateSource.PUSH_DATA);
                    }
                    // Read again so that the returned state holds the categories just seeded.
                    active = repository.getAllCategories();

                }
                List<CategoryItem> loaded = repository.getUserCategories();
                // enabledSource was read before any seeding, so the returned state carries the
                // source that applied before this call.
                return new CategoryState(snapshot, loaded, active, enabledSource);
            }

            @Override
            public void onPostExecute(CategoryState result) {
                // AsyncTask runs this on the main thread with the background result.
                deliver(result);
            }
        }
    }
}
