/*
 * Tracks selected item ids for a RecyclerView adapter and tells listeners when an id is selected
 * or deselected, or when selection mode changes. It observes the adapter from construction on.
 * After a full change or a removal it drops ids the adapter no longer contains; insertions, moves
 * and range changes leave the selection as it is.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionController extends RecyclerView.AdapterDataObserver {

    /**
     * Holds adapter item ids; being a set, a repeated id is stored once.
     */
    public final Set<Long> selected = new HashSet<>();
    /**
     * Listeners are added to this list directly and are called in list order.
     */
    public final List<Listener> listeners = new ArrayList<>();
    public final RecyclerView.Adapter<?> adapter;

    public SelectionController(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(this);
    }

    /**
     * Whether selection mode is on; set by the owner and reported through notifyChanged.
     */
    public boolean active;

    public boolean isSelected(long id) {
        return selected.contains(id);
    }

    public Set<Long> getSelectedIds() {
        // A read-only view, so it reflects later selection changes.
        return Collections.unmodifiableSet(selected);
    }

    public void select(long id) {
        // add returns false for an id already selected, so a duplicate call notifies nobody.
        if (selected.add(id)) {
            notifyListeners(id, true);
        }
    }

    public void toggle(long id) {
        if (selected.contains(id)) {
            if (selected.remove(id)) {
                notifyListeners(id, false);
            }
        } else {
            select(id);
        }
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    @Override
    public void onChanged() {
        // Stale ids are removed through the iterator so the set can change during the loop; these
        // removals notify no listener.
        Iterator<Long> iterator = selected.iterator();
        while (iterator.hasNext()) {
            long id = iterator.next();
            if (AppViewUtils.findPositionForItemId(adapter, id) < 0) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        // A removal runs the same full check as onChanged.
        onChanged();
    }

    public interface Listener {
        void onSelectionChanged(SelectionController controller, long id, boolean selected);

        void onSelectionModeChanged(SelectionController controller, boolean active);
    }

    public final void notifyListeners(long id, boolean selected) {
        for (Listener listener : listeners) {
            listener.onSelectionChanged(this, id, selected);
        }
    }

    /**
     * The owner sets active first and then calls this to report it.
     */
    public final void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onSelectionModeChanged(this, active);
        }
    }
}
