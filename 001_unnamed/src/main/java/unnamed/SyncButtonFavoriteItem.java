/*
 * A fixed favorites entry for the sync button. Activating it, by tap or long press, only posts a
 * SyncButtonFavoritePressedEvent on the event bus. It reports a fixed id, the sync button view
 * type, no icon URL and empty text, and it cannot be edited, dragged or opened as a folder.
 */
package unnamed;

import com.opera.android.favorites.SyncButtonFavoritePressedEvent;

public class SyncButtonFavoriteItem extends FavoriteItem {
    @Override
    public void setActivated(boolean longPress) {
        SyncButtonFavoritePressedEvent event = new SyncButtonFavoritePressedEvent();
        EventBus.post(event);
    }

    @Override
    public long getId() {
        // The id -2 is the same for every instance.
        return -2L;
    }

    @Override
    public FavoriteAdapter.ItemViewType getIconType() {
        return FavoriteAdapter.ItemViewType.SYNC_BUTTON_VIEW_TYPE;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public String getSearchText() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public boolean isDraggable() {
        return false;
    }
}
