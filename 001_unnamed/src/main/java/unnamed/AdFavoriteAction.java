package unnamed;

/**
 * A favorites bar shortcut that opens an ad's url.
 */
public class AdFavoriteAction extends FavoriteShortcutFactory {
    public final AdTypeMapper adType;
    public final String url;

    public AdFavoriteAction(AdTypeMapper adType, String url, IntentUtils.IntentOrigin favoriteTarget) {
        super(favoriteTarget);
        this.adType = adType;
        this.url = url;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public FavoriteBarType getBarType() {
        return FavoriteBarType.SHOW_ADS;
    }
}
