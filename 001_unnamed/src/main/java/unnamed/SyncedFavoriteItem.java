/*
 * Native favorite item that always reports itself as synced and is shown with the synced-favorite
 * view type.
 */
package unnamed;

import com.opera.android.favorites.NativeFavorite;

public class SyncedFavoriteItem extends NativeFavoriteItem {

	public SyncedFavoriteItem(NativeFavorite favorite) {
		super(favorite);
	}

	@Override
	public FavoriteAdapter.ItemViewType getIconType() {
		return FavoriteAdapter.ItemViewType.SYNCED_FAVORITE_VIEW_TYPE;
	}

	@Override
	public boolean isSynced() {
		return true;
	}
}
