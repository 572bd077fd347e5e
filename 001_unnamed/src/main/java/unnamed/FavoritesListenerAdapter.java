package unnamed;

/**
 * Reattaches the holder's callbacks when the favorites are invalidated.
 */
public final class FavoritesListenerAdapter
        implements FavoritesListener {
    private final FavoritesViewHolder repository;


    public FavoritesListenerAdapter(FavoritesViewHolder repository) {
        this.repository = repository;
    }


    @Override // unnamed.FavoritesListener
    public final void onInvalidated() {
        this.repository.attachCallbacks();
    }
}
