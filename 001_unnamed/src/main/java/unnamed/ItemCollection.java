package unnamed;

import java.util.List;

/**
 * A list of feed items that tells its listeners of inserts, removes and range changes.
 */
public interface ItemCollection {

    interface Listener {
        void onItemRangeChanged(int pos, int count);

        void onItemsInserted(int pos, List<ListItem> list);

        void onItemsRemoved(int pos, List<ListItem> list);
    }
}
