/*
 * Default bodies for FavoritesListener callbacks. Each ignores the folder, item, position or
 * change it receives and calls onInvalidated, so a listener that overrides only onInvalidated
 * still hears of every add, move, removal and update.
 */
package unnamed;

public final class FavoritesListenerDefaults {
    public static void $default$onFavoriteAdded(FavoritesListener favoritesListener, FavoriteFolder favoriteFolder, int n) {
        favoritesListener.onInvalidated();
    }

    public static void $default$onFavoriteMoved(FavoritesListener favoritesListener, FavoriteFolder favoriteFolder, FavoriteItem favoriteItem, int n) {
        favoritesListener.onInvalidated();
    }

    public static void $default$onFavoriteRemoved(FavoritesListener favoritesListener, FavoriteFolder favoriteFolder, FavoriteItem favoriteItem, int n) {
        favoritesListener.onInvalidated();
    }

    public static void $default$onFavoriteUpdated(FavoritesListener favoritesListener, FavoriteFolder favoriteFolder, FavoriteItem favoriteItem, FavoriteItem.FavoriteChange favoriteChange) {
        favoritesListener.onInvalidated();
    }
}
