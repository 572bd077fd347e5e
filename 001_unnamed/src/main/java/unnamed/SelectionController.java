package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionController extends RecyclerView.AdapterDataObserver {

    public final Set<Long> selectedIds = new HashSet<>();
    public final List<Listener> listeners = new ArrayList<>();
    public final RecyclerView.Adapter<?> adapter;

    public SelectionController(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        // Registers itself at construction, so pruning follows adapter changes from the start.
        adapter.registerAdapterDataObserver(this);
    }

    /**
     * Set independently. Nothing here keeps it in step with selectedIds; it is only reported
     * through notifyAllChanged.
     */
    public boolean allSelected;

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    public Set<Long> getSelectedIds() {
        // A read-only view that reflects later changes to the selection.
        return Collections.unmodifiableSet(selectedIds);
    }

    public void select(long id) {
        // Listeners hear only real changes. Selecting an id that is already selected is silent.
        if (selectedIds.add(id)) {
            notifyListeners(id, true);
        }
    }

    public void toggle(long id) {
        if (selectedIds.contains(id)) {
            if (selectedIds.remove(id)) {
                notifyListeners(id, false);
            }
        } else {
            select(id);
        }
    }

    public boolean isEmpty() {
        return selectedIds.isEmpty();
    }

    @Override
    public void onChanged() {
        // Drops ids the adapter no longer contains. Listeners are not told about pruned ids.
        Iterator<Long> iterator = selectedIds.iterator();
        while (iterator.hasNext()) {
            long id = iterator.next();
            if (ViewUtils2.findPositionForItemId(adapter, id) < 0) {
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
        // Re-runs the same pruning as a full change.
        onChanged();
    }

    public interface Listener {
        void onItemSelectionChanged(SelectionController controller, long id, boolean selected);

        void onAllSelectionChanged(SelectionController controller, boolean allSelected);
    }

    public final void notifyListeners(long id, boolean selected) {
        // Listeners must not add or remove listeners from inside a callback, or the iteration
        // throws.
        for (Listener listener : listeners) {
            listener.onItemSelectionChanged(this, id, selected);
        }
    }

    public final void notifyAllChanged() {
        for (Listener listener : listeners) {
            listener.onAllSelectionChanged(this, allSelected);
        }
    }
}
