package unnamed;

/**
 * An event about one favorite.
 */
public abstract class FavoriteEvent {
    public final FavoriteItem favorite;

    public FavoriteEvent(FavoriteItem favorite) {
        this.favorite = favorite;
    }
}
