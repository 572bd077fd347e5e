package unnamed;

import com.opera.android.favorites.SyncButtonFavoritePressedEvent;

public class SyncButtonFavoriteItem extends FavoriteEntry {
    @Override
    public void onPressed(boolean longPress) {
        SyncButtonFavoritePressedEvent event = new SyncButtonFavoritePressedEvent();
        EventBus.post(event);
    }

    @Override
    public long getItemId() {
        // Fixed negative id keeps this item apart from ids of regular entries in the adapter.
        return -2L;
    }

    @Override
    public FavoriteAdapter.ItemViewType getViewType() {
        return FavoriteAdapter.ItemViewType.SYNC_BUTTON_VIEW_TYPE;
    }
}
