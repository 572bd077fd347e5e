package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed publishers' videos shown by PublisherDetailFragment, with their load state.
 */
public class VideoListController implements NewsFeedView, TabsPresenter {
    public final FeedManager feedManager;
    public final NavigationListener navigator;
    public final VideoFragmentController player;
    public final List<ListItem> items = new ArrayList<>();
    public final ListUpdateBus updater = new ListUpdateBus();
    public final ObserverList<LoadStateListener> listeners = new ObserverList<>();
    public final EmptyLoadAdapter.EmptyViewHolderFactory holderFactory = new EmptyLoadAdapter.EmptyViewHolderFactory();
    // No request for the followed videos is named by the callers: the list starts loaded and empty.
    public LoadState state = LoadState.LOADED;
    public RecyclerView recyclerView;

    public VideoListController(FeedManager feedManager, NavigationListener navigator, VideoFragmentController player) {
        this.feedManager = feedManager;
        this.navigator = navigator;
        this.player = player;
    }

    public final void setItems(List<ListItem> newItems, LoadState newState) {
        int oldCount = items.size();
        items.clear();
        updater.dispatchRemoved(0, oldCount);
        items.addAll(newItems);
        updater.dispatchInserted(0, items);
        if (state != newState) {
            state = newState;
            for (LoadStateListener listener : listeners) {
                listener.onLoadStateChanged(newState);
            }
        }
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return holderFactory;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return holderFactory;
    }

    @Override
    public void addListener(LoadStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public LoadState getLoadState() {
        return state;
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    @Override
    public List<ListItem> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void addItemListener(ItemList3.ItemListener listener) {
        updater.listeners.add(listener);
    }

    @Override
    public void removeItemListener(ItemList3.ItemListener listener) {
        updater.listeners.remove(listener);
    }
}
