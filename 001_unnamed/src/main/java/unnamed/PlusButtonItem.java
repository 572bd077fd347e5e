package unnamed;

import com.opera.android.favorites.PlusButtonFavoritePressedEvent;

/**
 * The "+" tile after the favorites, which adds a new favorite: it has no id, title or url of its
 * own and cannot be dragged or edited.
 */
public class PlusButtonItem extends FavoriteItem {
    public static final long ID = -2;

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public long getId() {
        return ID;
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
    public FavoriteAdapter.ItemViewType getIconType() {
        return FavoriteAdapter.ItemViewType.PLUS_BUTTON_VIEW_TYPE;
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

    /** A tap asks for a new favorite: the grid's holder opens the add dialog. */
    @Override
    public void setActivated(boolean active) {
        EventBus.post(new PlusButtonFavoritePressedEvent());
    }
}
