package unnamed;

import java.util.List;

/**
 * Callback with one method, onItemsUpdated, that takes a list of feedback entries.
 */
public interface OnItemsUpdatedListener {
    void onItemsUpdated(List<FeedbackEntry> items);
}
