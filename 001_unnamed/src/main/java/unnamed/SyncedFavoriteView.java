package unnamed;

import android.content.Context;

/**
 * The grid view of a favorite synced from another device.
 */
public class SyncedFavoriteView extends FavoriteView {
    public SyncedFavoriteView(Context context) {
        super(context);
    }

    public void setFavorite(FavoriteItem item) {
        setItem(item);
    }
}
