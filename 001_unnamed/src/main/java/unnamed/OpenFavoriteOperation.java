package unnamed;

/**
 * A favorites bar shortcut that opens one favorite, by id or by url.
 */
public class OpenFavoriteOperation extends FavoriteShortcutFactory {
    public final long favoriteId;
    public final String url;

    public OpenFavoriteOperation(long favoriteId, String url, IntentUtils.IntentOrigin favoriteTarget) {
        super(favoriteTarget);
        this.favoriteId = favoriteId;
        this.url = url;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public FavoriteBarType getBarType() {
        return FavoriteBarType.SHOW_FAVORITE;
    }
}
