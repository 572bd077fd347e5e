package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of list items shown by one section adapter.
 */
public class ItemSection {
    public final List<ListItem> items;

    public ItemSection(List<ListItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<ListItem> getItems() {
        return items;
    }
}
