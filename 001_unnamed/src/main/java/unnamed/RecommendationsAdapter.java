/*
 * Keeps its own copy of a section's feed items and serves it as a list source, swapping ad items
 * in place through the ad data set and telling observers the index of each swap. The constructor
 * wires the data set's replacer and detach events back into this list. It also builds a
 * placeholder manager over the copy and subscribes that manager to the card loader's page state
 * until start() unsubscribes it. Lifecycle calls go to a composite of the data set, the optional
 * lifecycle listener and the section's controller, while load-state listeners and load state go
 * straight to the section.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.recommendations.RecommendationsSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendationsAdapter implements TabsPresenter, NewsFeedView, LoaderHost {
    public final AdItemDataSet dataSet;

    /**
     * The adapter's own list, copied from the section at construction; the placeholder manager and
     * every swap act on it, and getItems hands out copies of it.
     */
    public final List<ListItem> items;
    /**
     * Receives one changed event, with its index, for each item swapped in place.
     */
    public final ListUpdateBus observers = new ListUpdateBus();
    /**
     * Counts placeholder changes minus removals; it sizes scratch lists and gates the
     * detach-triggered cleanup.
     */
    public final Counter counter = new Counter();

    public final NewsFeedView section;
    public final TabsPresenter delegate;
    public final LazyTask<PageLoader> newerLoader;
    public final LazyTask<PageLoader> olderLoader;
    public final CardListLoader.DataListener sectionCallback;
    public final CardListLoader loaderFactory;

    public RecommendationsAdapter(NewsFeedView section, AdItemDataSet dataSet,
                           FeedLifecycleListener lifecycleListener, CardListLoader loaderFactory) {
        // The true flag builds the newer-items loader served by getRightAdapter; false builds the
        // older one behind getLeftAdapter.
        newerLoader = new SectionLoaderTask(this, section, true);
        olderLoader = new SectionLoaderTask(this, section, false);
        this.section = section;
        this.dataSet = dataSet;
        this.loaderFactory = loaderFactory;

        // Replaced items are swapped in place in the local item list.
        dataSet.replacer = new ItemReplacer();

        // Item events trigger a check for empty ad items.
        ItemEvents listener = new ItemEvents();
        dataSet.events.listeners.add(listener);

        dataSet.callback = new ItemsListener();

        // Local copy of the section's items.
        List<ListItem> itemList = section.getItems();
        // A separate list, so swaps made here do not write into the section's own list object.
        items = new ArrayList<>(itemList);

        ItemsFactory itemsFactory = new ItemsFactory();
        PageState pageState = loaderFactory.stateLoader.get();
        // Stores the fetched state as the loader's last state only when it differs; an equal state
        // leaves the stored object in place.
        if (!pageState.equals(loaderFactory.lastState)) {
            loaderFactory.lastState = pageState;
        }
        PlaceholderListManager listManager = new PlaceholderListManager<>(
            items, observers, counter, itemsFactory, pageState);
        // Kept in a field so start() can remove this same instance; a new method reference would
        // not match it.
        sectionCallback = listManager::setPageState;
        loaderFactory.listeners.add(sectionCallback);
        // The manager also hears the section's load-state changes.
        section.addListener(listManager);

        // Only this section type exposes a host, so other sections never receive the lifecycle
        // listener this way.
        if ((section instanceof RecommendationsSection) && lifecycleListener != null) {
            ((RecommendationsSection)section).host.addListener(lifecycleListener);
        }

        // Gathers the data set, the optional lifecycle listener and the section's controller,
        // skipping nulls; the lifecycle methods below forward to it.
        CompositeLifecycleListener lifecycle = new CompositeLifecycleListener();
        TabsPresenter sectionLifecycleTracker = section.getController();

        lifecycle.addListener(dataSet);
        if (lifecycleListener != null) {
            lifecycle.addListener(lifecycleListener);
        }
        if (sectionLifecycleTracker != null) {
            lifecycle.addListener(sectionLifecycleTracker);
        }
        this.delegate = lifecycle;
    }

    /**
     * True when the ad's child adapter holds no items, whether or not the ad is still loading.
     */
    public static boolean hasNoItems(AdItemSizeBase item) {
        return item.childAdapter.getItemCount() == 0;
    }

    /**
     * Scans items in order and keeps each ad item the predicate accepts; non-ad items are never
     * tested.
     */
    public final List<AdItemSizeBase> filterItems(FilterPredicate<AdItemSizeBase> predicate) {
        // The count is used only as a capacity hint. It can be negative if removals outnumber
        // changes.
        List<AdItemSizeBase> result = new ArrayList<>(Math.max(0, counter.getCount()));
        for (ListItem item : items) {
            if (item instanceof AdItemSizeBase) {
                AdItemSizeBase ad = (AdItemSizeBase)item;
                if (predicate.apply(ad)) {
                    result.add(ad);
                }
            }
        }
        return result;
    }

    public final ViewHolderFactory createLoader(NewsTab tab) {
        // Example: a null tab, or any tab that is not top news, gets the plain section loader;
        // only a top-news tab gets the browser strategy.
        return (tab == null || !tab.isTopNews())
            ? SectionLoaders.createSectionLoader(this)
            : BrowserUtils.createStrategy();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void addObserver(ItemListSource.ItemListener listener) {
        observers.listeners.add(listener);
    }

    public final void replaceItems(List<AdItemSizeBase> oldItems) {
        for (AdItemSizeBase oldItem : oldItems) {
            // Every old item must still be in the list, since an index of -1 makes set throw.
            int index = items.indexOf(oldItem);
            // The data set picks the replacement; items are swapped one at a time, so each
            // notified index matches the list at that moment.
            ViewController newItem = dataSet.createReplacement(oldItem);
            items.set(index, newItem);
            // Notify observers that the item at this index was replaced.
            observers.dispatchChanged(index, Collections.singletonList(newItem));
        }
    }

    @Override
    public void setChangeListener(OnResultCallback<Boolean> listener) {
        delegate.setChangeListener(listener);
    }

    @Override
    public void addListener(LoadStateListener listener) {
        section.addListener(listener);
    }

    @Override
    public void refreshItems() {
        // Every ad item is collected and replaced here, not only empty ones, before the delegate
        // refreshes.
        List<AdItemSizeBase> oldAds = new ArrayList<>(Math.max(0, counter.getCount()));
        for (ListItem item : items) {
            if (item instanceof AdItemSizeBase) {
                oldAds.add((AdItemSizeBase)item);
            }
        }
        replaceItems(oldAds);
        delegate.refreshItems();
    }

    @Override
    public void removeObserver(ItemListSource.ItemListener listener) {
        observers.listeners.remove(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        section.removeListener(listener);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void start() {
        delegate.start();
        // Stop listening to the loader.
        loaderFactory.removeListener(sectionCallback);
        // clearListeners then drops every listener the loader still holds, including any not added
        // by this adapter.
        loaderFactory.clearListeners();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // A copy, so callers cannot change the adapter's list through it.
        return new ArrayList<>(items);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return olderLoader.get();
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return newerLoader.get();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void prune() {
        // Unlike the detach-triggered cleanup, this replaces empty ads even while they load, with
        // no count threshold and no trimming.
        List<AdItemSizeBase> emptyItems = new ArrayList<>(Math.max(0, counter.getCount()));
        for (ListItem item : items) {
            if (item instanceof AdItemSizeBase) {
                AdItemSizeBase ad = (AdItemSizeBase)item;
                if (hasNoItems(ad)) {
                    emptyItems.add(ad);
                }
            }
        }
        replaceItems(emptyItems);
        delegate.prune();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public TabsPresenter getController() {
        // Returns this adapter, not the composite, so controller calls pass through the overrides
        // above.
        return this;
    }

    @Override
    public LoadState getLoadState() {
        return section.getLoadState();
    }

    @Override
    public ViewHolderFactory getInitialLoader() {
        return SectionLoaders.createInitialLoader(this);
    }

    @Override
    public ViewHolderFactory getSectionLoader() {
        // Sections of the feed type are cast to TabbedSection to read their tab; any other section
        // gets the plain section loader.
        return section instanceof FeedSection
            ? createLoader(((TabbedSection)section).tab)
            : SectionLoaders.createSectionLoader(this);
    }

    private class ItemsFactory implements PlaceholderListManager.ItemFactory<AdSlot> {

        @Override
        public ViewController createItem(List<AdSlot> place) {
            // An empty slot list yields no item rather than asking the data set.
            return place.isEmpty() ? null :
                dataSet.createItem(place);
        }
        @Override
        public void releaseItem(ViewController item) {
            dataSet.releaseItems(Collections.singletonList(item));
        }

        @Override
        public void releaseItems(List<ViewController> list) {
            dataSet.releaseItems(list);
        }
    }

    private class ItemEvents implements AdRequest {
        public final Runnable removeCallback = new RefreshTask();

        @Override
        public void onItemDetached(ViewController viewController) {
            if (viewController instanceof AdItemSizeBase) {
                // Removes any queued copy from the main handler before posting again, so repeated
                // detaches do not stack up runs there.
                MainThreadUtils.mainHandler.removeCallbacks(removeCallback);
                MainThreadUtils.post(removeCallback);
            }
        }

        @Override public void onAdd(ViewController viewController) { }
        @Override public void onUpdate(ViewController viewController) { }
        @Override public void onRemove(ViewController viewController) { }
        @Override public void onMove(ViewController viewController) { }
        @Override public void onItemFocused(ViewController item) { }
        @Override public void onItemSelected(ViewController viewController) { }
        @Override public void onItemClicked(ViewController viewController) { }
    }

    // Replaces empty ad items that are not loading.
    private class RefreshTask implements Runnable {
        /**
         * Also skips ads that are still loading, so an ad waiting for content is not swapped out.
         */
        public final FilterPredicate<AdItemSizeBase> filter = item ->
            (item.childAdapter.getItemCount() == 0) && !item.isLoading();

        @Override
        public void run() {
            // Check if we have more than 2 cards first.
            if (counter.count <= 2)
                return;
            // Only ads matching the filter are gathered; ListUtils.trim with 2 decides which of
            // them are replaced.
            List<AdItemSizeBase> emptyItems = filterItems(filter);
            replaceItems(ListUtils.trim(emptyItems, 2));
        }
    }

    private static class Counter implements PlaceholderListManager.Callback {
        /**
         * Can go negative: three changes followed by a removal of 5 leave -2, which is why
         * capacity hints clamp it to 0.
         */
        public int count;

        @Override
        public void onChanged() {
            ++count;
        }

        @Override
        public void onRemoved(int size) {
            count -= size;
        }

        public int getCount() {
            return count;
        }
    }

    private class ItemsListener implements AdItemDataSet.Callback { }

    private class ItemReplacer implements AdItemDataSet.Replacer {
        @Override
        public void replaceItem(ViewController oldItem, ViewController newItem) {
            // The old item must be in the list; indexOf returns -1 otherwise and set throws.
            int index = items.indexOf(oldItem);
            items.set(index, newItem);
            // Notify observers that old item is replaced.
            observers.dispatchChanged(index, Collections.singletonList(newItem));
        }
    }
}
