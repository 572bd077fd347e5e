package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which list items are on screen while its recycler view scrolls, between start() and
 * stop(). When the set changes, the items that came or went have their visibility recomputed.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public RecyclerView recyclerView;
    public boolean started;
    public final Set<ListItem> trackedItems = new HashSet<>();
    public final Set<ListItem> dispatchedItems = new HashSet<>();
    public boolean changed;

    public void start() {
        started = true;
        update();
    }

    public void stop() {
        started = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (started) {
            update();
        }
    }

    public final void update() {
        if (recyclerView == null) {
            return;
        }
        Set<ListItem> visible = new HashSet<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof SectionItemViewHolder && ((SectionItemViewHolder) holder).item != null) {
                visible.add(((SectionItemViewHolder) holder).item);
            }
        }
        if (!visible.equals(trackedItems)) {
            trackedItems.clear();
            trackedItems.addAll(visible);
            onTrackedItemsChanged();
        }
        dispatchUpdates();
    }

    public void onTrackedItemsChanged() {
        changed = true;
    }

    public void dispatchUpdates() {
        if (!changed) {
            return;
        }
        changed = false;
        Set<ListItem> touched = new HashSet<>(dispatchedItems);
        touched.addAll(trackedItems);
        dispatchedItems.clear();
        dispatchedItems.addAll(trackedItems);
        for (ListItem item : touched) {
            item.childAdapter.invalidateAll();
        }
    }
}
