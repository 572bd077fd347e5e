package unnamed;

import java.util.List;

/**
 * Passes each items update from an ItemsSource to the picker popup's notifyResult unchanged.
 */
public class ItemsListenerAdapter implements ItemsSource.Listener {
    public final ItemPickerPopup popup;

    public ItemsListenerAdapter(ItemPickerPopup popup) {
        this.popup = popup;
    }

    public void onItemsUpdated(List<FeedbackEntry> items) {
        this.popup.notifyResult(items);
    }
}
