/*
 * Forwards each change reported by an observable list to the page's RecyclerView adapter as the
 * matching notify call, so only the affected positions are redrawn. After each notification, every
 * callback asks the page's recycler view to refresh its scroll state, but only while the page
 * reports its view as active. The page is held in a field named adapter, while page.adapter is the
 * RecyclerView adapter that receives the notifications.
 */
package unnamed;

import java.util.Collection;

public class AdapterNotifier implements ObservableList.Listener {
    public final BaseFeedPage adapter;

    public AdapterNotifier(BaseFeedPage page) {
        this.adapter = page;
    }

    @Override
    public void onInserted(int index, Object value) {
        FlaggedValue item = (FlaggedValue) value;
        // Delegates to itemInserted so the single-insert path shares its notify-and-refresh steps.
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
        BaseFeedPage page = this.adapter;
        page.adapter.notifyItemRangeInserted(position, items.size());
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onRangeRemoved(int position, int size) {
        BaseFeedPage page = this.adapter;
        page.adapter.notifyItemRangeRemoved(position, size);
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onChanged(int index, Object value) {
        FlaggedValue item = (FlaggedValue) value;
        BaseFeedPage page = this.adapter;
        // The item goes along as the change payload, so a bound view holder can apply a partial
        // update instead of a full rebind.
        page.adapter.notifyItemChanged(index, item);
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onRangeChanged(int position, Collection items) {
        BaseFeedPage page = this.adapter;
        page.adapter.notifyItemRangeChanged(position, items.size());
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onCleared() {
        BaseFeedPage page = this.adapter;
        // A clear carries no position range, so the whole data set is marked changed.
        page.adapter.notifyDataSetChanged();
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }

    @Override
    public void onAppended(Collection items) {
        BaseFeedPage page = this.adapter;
        // Marks the last items.size() positions as inserted. For example, appending 3 items to a
        // list that now holds 10 marks positions 7, 8 and 9.
        int count = items.size();
        page.adapter.notifyItemRangeInserted(page.adapter.getItemCount() - count, count);
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }

    /**
     * Public entry point that onInserted also uses; it notifies one insertion and skips the
     * scroll-state refresh when the page's view is inactive.
     */
    public void itemInserted(int position) {
        BaseFeedPage page = this.adapter;
        page.adapter.notifyItemInserted(position);
        if (page.isViewActive()) {
            page.recyclerView.refreshScrollState();
        }
    }
}
