package unnamed;

import java.util.List;

/**
 * The pushed items shown in a strip above the favorites grid pager.
 */
public class PushItemSection extends ItemSection {
    public final int overScrollDistance;

    public PushItemSection(List<ListItem> items, int overScrollDistance) {
        super(items);
        this.overScrollDistance = overScrollDistance;
    }

    /**
     * The pushed items, or null when there are none; the strip then stays hidden.
     */
    public static List<ListItem> loadItems() {
        // No source of pushed items is in the tree.
        return null;
    }
}
