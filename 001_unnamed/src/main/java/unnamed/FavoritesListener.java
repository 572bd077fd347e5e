/*
 * Favorites change listener that adds onInvalidated to the inherited add, remove, update and move
 * callbacks, which it redeclares unchanged.
 */
package unnamed;

public interface FavoritesListener extends FavoritesListView.FavoriteListener {
    void onInvalidated();

    @Override
    void onFavoriteAdded(FavoriteFolder parent, int position);

    @Override
    void onFavoriteRemoved(FavoriteFolder parent, FavoriteItem child, int position);

    @Override
    void onFavoriteUpdated(FavoriteFolder parent, FavoriteItem child, FavoriteItem.FavoriteChange change);

    @Override
    void onFavoriteMoved(FavoriteFolder parent, FavoriteItem child, int move);
}
