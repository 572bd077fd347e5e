package unnamed;

/**
 * A favorites bar shortcut that shows the favorites UI.
 */
public class UiFavoriteAction extends FavoriteShortcutFactory {
    public UiFavoriteAction(IntentUtils.IntentOrigin favoriteTarget) {
        super(favoriteTarget);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public FavoriteBarType getBarType() {
        return FavoriteBarType.SHOW_UI;
    }
}
