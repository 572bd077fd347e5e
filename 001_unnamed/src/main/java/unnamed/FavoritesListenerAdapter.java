/*
 * Forwards favorites-model events to a FavoritesViewHolder. An invalidation makes the holder
 * re-attach its callbacks. Added, removed, updated and moved events go to the static
 * FavoritesListenerDefaults helpers with this adapter as the listener, so their behaviour is
 * whatever those defaults do.
 */
package unnamed;

public final class FavoritesListenerAdapter
        implements FavoritesListener {
    private final FavoritesViewHolder repository;


    public FavoritesListenerAdapter(FavoritesViewHolder repository) {
        this.repository = repository;
    }


    /**
     * The one callback with its own behaviour: each invalidation calls attachCallbacks again on
     * the same holder.
     */
    @Override // unnamed.FavoritesListener
    public final void onInvalidated() {
        this.repository.attachCallbacks();
    }

    @Override
    public void onFavoriteAdded(FavoriteFolder parent, int position) {
        FavoritesListenerDefaults.$default$onFavoriteAdded(this, parent, position);
    }

    @Override
    public void onFavoriteRemoved(FavoriteFolder parent, FavoriteItem child, int position) {
        FavoritesListenerDefaults.$default$onFavoriteRemoved(this, parent, child, position);
    }

    @Override
    public void onFavoriteUpdated(FavoriteFolder parent, FavoriteItem child, FavoriteItem.FavoriteChange change) {
        FavoritesListenerDefaults.$default$onFavoriteUpdated(this, parent, child, change);
    }

    @Override
    public void onFavoriteMoved(FavoriteFolder parent, FavoriteItem child, int move) {
        FavoritesListenerDefaults.$default$onFavoriteMoved(this, parent, child, move);
    }
}
