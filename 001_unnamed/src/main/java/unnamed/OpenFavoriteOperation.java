package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.favorites.FavoriteActivateOperation;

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

    /**
     * The id and url that IntentRouter reads back from the shortcut's intent.
     */
    @Override
    public Bundle createExtras() {
        Bundle extras = super.createExtras();
        extras.putLong("fav_bar_id", favoriteId);
        extras.putString("fav_bar_url", url);
        return extras;
    }

    /**
     * Opens the favorite, as a tap on its speed dial does, or its url when the favorite is gone;
     * IntentRouter runs the shortcut through this call.
     */
    @Override
    public boolean isEnabled() {
        FavoriteItem favorite = AppServices.getFavoriteManager().findById(favoriteId);
        if (favorite != null) {
            EventBus.post(new FavoriteActivateOperation(favorite, true));
        } else if (!TextUtils.isEmpty(url)) {
            BrowserGotoOperation.builder(url).setReason(Browser.NavigationReason.Favorite).go();
        }
        return true;
    }

    @Override
    public FavoriteBarType getBarType() {
        return FavoriteBarType.SHOW_FAVORITE;
    }
}
