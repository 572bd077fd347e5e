/*
 * Forwards list-change notifications to every listener in one shared ObserverList, calling each
 * listener in turn with the same arguments.
 */
package unnamed;

import java.util.List;

/**
 * Forwards list updates to the registered listeners.
 */
public class ListUpdateBus {
    /**
     * Callers register and unregister directly on this public list.
     */
    public final ObserverList<ObservableFeedItemList.ItemListener> listeners = new ObserverList<>();

    public void dispatchRangeChanged(int start, int count) {
        for (ObservableFeedItemList.ItemListener listener : listeners) listener.onRangeChanged(start, count);
    }

    @SuppressWarnings("unchecked")
    public void dispatchInserted(int pos, List<? extends ListItem> items) {
        // Empty inserts are dropped here, but dispatchChanged has no such check and passes empty
        // lists through.
        if (!items.isEmpty()) {
            for (ObservableFeedItemList.ItemListener listener : listeners) {
                // The unchecked cast hands listeners the caller's own list object, which may have
                // a narrower element type, so listeners should only read it.
                listener.onItemsInserted(pos, (List<ListItem>) items);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void dispatchChanged(int pos, List<? extends ListItem> items) {
        for (ObservableFeedItemList.ItemListener listener : listeners) {
            listener.onItemsChanged(pos, (List<ListItem>) items);
        }
    }

    public void dispatchRemoved(int pos, int count) {
        for (ObservableFeedItemList.ItemListener listener : listeners) listener.onItemsRemoved(pos, count);
    }
}
