package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a feed section, with the view pool their cards are made from.
 */
public class SectionItemsAdapter {
    public final List<ListItem> items;
    public final ItemCallbacks viewPoolProvider;

    public SectionItemsAdapter(List<ListItem> items, ItemCallbacks viewPoolProvider) {
        this.items = new ArrayList<>(items);
        this.viewPoolProvider = viewPoolProvider;
    }

    public int getCount() {
        return items.size();
    }
}
