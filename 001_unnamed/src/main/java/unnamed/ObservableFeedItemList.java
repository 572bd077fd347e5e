package unnamed;

import java.util.List;

/**
 * A list of feed items that tells its listeners how it changed. A listener hears only the
 * changes it overrides.
 */
public interface ObservableFeedItemList {
    interface ItemListener {
        default void onRangeChanged(int start, int count) {
        }

        default void onItemsInserted(int position, List<ListItem> items) {
        }

        default void onItemsAdded(int position, List<ListItem> items) {
        }

        default void onItemsChanged(int position, List<ListItem> items) {
        }

        default void onItemsRemoved(int position, int count) {
        }
    }
}
