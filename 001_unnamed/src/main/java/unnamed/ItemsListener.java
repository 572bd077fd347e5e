package unnamed;

import java.util.Collection;

/**
 * Passes the changes of a social feed page's model on to its adapter. While the page is stopped
 * they are held back, and the page replays them as one change when it starts.
 */
public class ItemsListener implements ObservableList.Listener<FlaggedValue> {
    public final SocialFeedPage page;

    public ItemsListener(SocialFeedPage page) {
        this.page = page;
    }

    public final boolean holdBack() {
        if (!page.isStarted) {
            page.pendingRefresh = true;
            return true;
        }
        return false;
    }

    @Override
    public void onRemoved(int index) {
        if (holdBack()) return;
        page.adapter.notifyItemRemoved(index);
    }

    @Override
    public void onInserted(int index, FlaggedValue item) {
        if (holdBack()) return;
        page.adapter.notifyItemInserted(index);
    }

    @Override
    public void onRangeRemoved(int start, int count) {
        if (holdBack()) return;
        page.adapter.notifyItemRangeRemoved(start, count);
    }

    @Override
    public void onRangeInserted(int start, Collection<? extends FlaggedValue> items) {
        if (holdBack()) return;
        page.adapter.notifyItemRangeInserted(start, items.size());
    }

    @Override
    public void onCleared() {
        if (holdBack()) return;
        page.adapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged(int index, FlaggedValue item) {
        if (holdBack()) return;
        page.adapter.notifyItemChanged(index);
    }

    @Override
    public void onAppended(Collection<? extends FlaggedValue> items) {
        if (holdBack()) return;
        page.adapter.notifyItemRangeInserted(page.getFeedModel().size() - items.size(), items.size());
    }

    /**
     * A range may replace a different number of items, so the whole list is rebound.
     */
    @Override
    public void onRangeChanged(int index, Collection<? extends FlaggedValue> items) {
        if (holdBack()) return;
        page.adapter.notifyDataSetChanged();
    }
}
