package unnamed;

import java.util.Collection;

/**
 * Relays each list change to the fragment's adapter, then refreshes the recycler view only while
 * the fragment is attached.
 */
public class AdapterNotifier implements ObservableList.Listener {
    public final BaseFeedPage adapter;

    public AdapterNotifier(BaseFeedPage baseFeedFragment2) {
        this.adapter = baseFeedFragment2;
    }

    @Override
    public void onInserted(int index, Object value) {
        // The value must be a FlaggedValue; any other type throws ClassCastException before the
        // adapter is notified.
        FlaggedValue item = (FlaggedValue) value;
        itemInserted(index);
    }

    @Override
    public void onRemoved(int index) {
        this.adapter.adapter.notifyItemRemoved(index);
        if (this.adapter.isViewActive()) {
            this.adapter.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onRangeInserted(int position, Collection items) {
        BaseFeedPage baseFeedFragment2 = this.adapter;
        // The count comes from the collection, so an empty collection notifies zero items.
        baseFeedFragment2.adapter.notifyItemRangeInserted(position, items.size());
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onRangeRemoved(int position, int size) {
        BaseFeedPage baseFeedFragment2 = this.adapter;
        baseFeedFragment2.adapter.notifyItemRangeRemoved(position, size);
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onChanged(int index, Object value) {
        FlaggedValue item = (FlaggedValue) value;
        BaseFeedPage baseFeedFragment2 = this.adapter;
        // The item is passed as the change payload, which allows a partial rebind of that row.
        baseFeedFragment2.adapter.notifyItemChanged(index, item);
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onRangeChanged(int position, Collection items) {
        BaseFeedPage baseFeedFragment2 = this.adapter;
        baseFeedFragment2.adapter.notifyItemRangeChanged(position, items.size());
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onCleared() {
        BaseFeedPage baseFeedFragment2 = this.adapter;
        // A clear reports no positions; the whole data set is treated as changed.
        baseFeedFragment2.adapter.notifyDataSetChanged();
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onAppended(Collection items) {
        BaseFeedPage baseFeedFragment2 = this.adapter;
        // Marks the last items.size() positions as inserted. For example, appending 3 items to a
        // list that now holds 10 marks positions 7, 8 and 9.
        int count = items.size();
        baseFeedFragment2.adapter.notifyItemRangeInserted(baseFeedFragment2.adapter.getItemCount() - count, count);
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }

    public void itemInserted(int position) {
        BaseFeedPage baseFeedFragment2 = this.adapter;
        baseFeedFragment2.adapter.notifyItemInserted(position);
        if (baseFeedFragment2.isViewActive()) {
            baseFeedFragment2.recyclerView.refreshScrollState();
        }
    }
}
