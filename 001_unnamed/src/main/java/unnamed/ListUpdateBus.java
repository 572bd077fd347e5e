package unnamed;

import java.util.List;

/**
 * Forwards list updates to the registered listeners.
 */
public class ListUpdateBus {
    public final ObserverList<ItemList3.ItemListener> listeners = new ObserverList<>();

    public void dispatchRangeChanged(int start, int count) {
        for (ItemList3.ItemListener listener : listeners) listener.onRangeChanged(start, count);
    }

    public void dispatchInserted(int pos, List<ListItem> items) {
        if (!items.isEmpty()) {
            for (ItemList3.ItemListener listener : listeners) listener.onItemsInserted(pos, items);
        }
    }

    public void dispatchChanged(int pos, List<ListItem> items) {
        for (ItemList3.ItemListener listener : listeners) listener.onItemsChanged(pos, items);
    }

    public void dispatchRemoved(int pos, int count) {
        for (ItemList3.ItemListener listener : listeners) listener.onItemsRemoved(pos, count);
    }
}
