/*
 * Turns a set of publisher infos into follow items and keeps them as a list for a feed view, along
 * with a load state. buildItems wraps each result of PublisherInfo.copyWith in a
 * PublisherFollowItem, after setting the source and, when present, the label on that result's
 * metadata. setItems swaps the whole list and reports the change to item listeners on updateBus:
 * first a removal, then an insertion. setState records the state and notifies load-state
 * listeners. Most lifecycle and loading methods of the interfaces have empty bodies here, so
 * subclasses supply any loading.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractItemListPresenter implements NewsFeedView, TabsPresenter {
    public final FeedManager tag;
    public final ObserverList<NewsFeedView.LoadStateListener> listeners = new ObserverList<>();
    /**
     * Changed only through setItems, which reports every change on updateBus; getItems hands out a
     * new list, so callers cannot change this one.
     */
    public List<ListItem> items = new ArrayList<>();
    public final ListUpdateBus updateBus = new ListUpdateBus();
    public final ContentAction itemSource;
    /**
     * Begins as LOADING and changes only through setState, which is the only place that notifies
     * listeners.
     */
    public NewsFeedView.LoadState state = NewsFeedView.LoadState.LOADING;
    public final PublisherFollowItem.ViewLocation factory;
    public final String label;

    public List<ListItem> buildItems(Set<PublisherInfo> set) {
        List<ListItem> list = new ArrayList<>();
        for (PublisherInfo info : set) {
            // The source and label below go onto the returned copy's metadata, not onto the info
            // held in the set.
            PublisherInfo copy = PublisherInfo.copyWith(info, shouldSkipDuplicates());
            PublisherMetadata trackingInfo = copy.metadata;
            trackingInfo.source = this.itemSource;
            String label = this.label;
            // A null label leaves the label that the copy already carries.
            if (label != null) {
                trackingInfo.label = label;
            }
            list.add(new PublisherFollowItem(copy, this.tag, this.factory));
        }
        return list;
    }

    public AbstractItemListPresenter(PublisherFollowItem.ViewLocation factory, ContentAction itemSource, FeedManager tag, String label) {
        this.factory = factory;
        this.itemSource = itemSource;
        this.tag = tag;
        this.label = label;
    }

    @Override
    public void addListener(NewsFeedView.LoadStateListener loadStateListener) {
        this.listeners.add(loadStateListener);
    }

    @Override
    public void removeListener(NewsFeedView.LoadStateListener loadStateListener) {
        this.listeners.remove(loadStateListener);
    }

    @Override
    public void reload() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void load() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public NewsFeedView.LoadState getLoadState() {
        return this.state;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void refresh(OnResultCallback<Boolean> resultCallback) {
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener itemListener) {
        this.updateBus.listeners.remove(itemListener);
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener itemListener) {
        this.updateBus.listeners.add(itemListener);
    }

    public void setState(NewsFeedView.LoadState loadState) {
        // Setting the current state again is a no-op, so listeners hear only real transitions.
        if (loadState != this.state) {
            this.state = loadState;
            NewsFeedView.LoadState current = this.state;
            for (NewsFeedView.LoadStateListener listener : this.listeners) {
                listener.onLoadStateChanged(current);
            }
        }
    }

    public void setItems(Set<PublisherInfo> set) {
        List<ListItem> builtItems = buildItems(set);
        // Removal is reported only for a non-empty list, and the size is read before clear so
        // listeners get the old count. For example, with 3 old and 2 new items, listeners get
        // removed(0, 3) and then inserted(0, the 2 new items).
        if (!this.items.isEmpty()) {
            int size = this.items.size();
            this.items.clear();
            this.updateBus.dispatchRemoved(0, size);
        }
        this.items.addAll(builtItems);
        // Insertion is reported even when the set was empty, giving an empty inserted list.
        this.updateBus.dispatchInserted(0, builtItems);
    }

    /**
     * Passed to PublisherInfo.copyWith for every item; subclasses can override it to return true.
     */
    public boolean shouldSkipDuplicates() {
        return false;
    }

    @Override
    public void onAttach() {
        FeedSections.attach(this);
    }

    @Override
    public void onDetach() {
        FeedSections.detach(this);
    }

    @Override
    public List<ListItem> getItems() {
        return new ArrayList<>(this.items);
    }
}
