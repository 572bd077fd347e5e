package unnamed;

import java.util.List;

/**
 * A source of feedback entries that tells its listener each time the list is updated.
 */
public interface ItemsSource {
    interface Listener {
        void onItemsUpdated(List<FeedbackEntry> items);
    }
}
