package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Items an article section puts at its top once, and whether it has done so.
 */
public class SectionState {
    public NewsFeedController adapter;
    public ListItem pendingItem;
    public boolean loaded;

    public List<ListItem> createItems() {
        List<ListItem> items = new ArrayList<>();
        if (pendingItem != null) {
            items.add(pendingItem);
        }
        return items;
    }

    public void reset() {
        loaded = false;
    }
}
