package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's items followed by the items of the view its state provider shows now; the state view
 * is rebuilt whenever the provider asks, and the list's load state drives the provider.
 */
public class CompositeItemList implements NewsFeedView, ViewHost {
    public final NewsFeedView list;
    public final ViewHost.Provider stateProvider;
    public final List<ListItem> items = new ArrayList<>();
    public final ListUpdateBus updater = new ListUpdateBus();
    public final ObservableFeedItemList.ItemListener childListener = new ObservableFeedItemList.ItemListener() {
        @Override
        public void onRangeChanged(int start, int count) {
            rebuild();
        }

        @Override
        public void onItemsInserted(int position, List<ListItem> newItems) {
            rebuild();
        }

        @Override
        public void onItemsRemoved(int position, int count) {
            rebuild();
        }
    };
    public NewsFeedView stateView;

    /**
     * Asks the list's holder factory first and the state view's second.
     */
    public final ViewHolderFactory viewFactory = new ViewHolderFactory() {
        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
            SectionItemViewHolder holder = list.getLeftAdapter().createViewHolder(parent, viewType);
            if (holder == null && stateView != null) {
                holder = stateView.getLeftAdapter().createViewHolder(parent, viewType);
            }
            return holder;
        }
    };

    public CompositeItemList(NewsFeedView list, ViewHost.Provider stateProvider) {
        this.list = list;
        this.stateProvider = stateProvider;
        list.addItemListener(childListener);
        if (stateProvider instanceof LoadStateListener) {
            list.addListener((LoadStateListener) stateProvider);
        }
        stateProvider.attach(this);
        refresh();
    }

    @Override
    public void refresh() {
        if (stateView != null) {
            stateView.removeItemListener(childListener);
        }
        stateView = stateProvider.isAvailable() ? stateProvider.createCurrent() : null;
        if (stateView != null) {
            stateView.addItemListener(childListener);
        }
        rebuild();
    }

    public final void rebuild() {
        int oldCount = items.size();
        items.clear();
        updater.dispatchRemoved(0, oldCount);
        items.addAll(list.getItems());
        if (stateView != null) {
            items.addAll(stateView.getItems());
        }
        updater.dispatchInserted(0, items);
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        list.setRecyclerView(recyclerView);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return viewFactory;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return viewFactory;
    }

    @Override
    public void addListener(LoadStateListener listener) {
        list.addListener(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        list.removeListener(listener);
    }

    @Override
    public LoadState getLoadState() {
        return list.getLoadState();
    }

    @Override
    public TabsPresenter getController() {
        return list.getController();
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
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        updater.listeners.add(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        updater.listeners.remove(listener);
    }
}
