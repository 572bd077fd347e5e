package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's back/forward history held as a list and the index of the current entry.
 */
public class NavigationHistoryImpl extends IndexedList<NavigationHistoryEntry> {
    public NavigationHistoryImpl(int index) {
        this(new ArrayList<>(), index);
    }

    public NavigationHistoryImpl(List<NavigationHistoryEntry> items, int index) {
        super(index, items);
    }

    /** Empties the history. */
    @Override
    public void refresh() {
        items.clear();
        index = -1;
    }
}
