/*
 * Adapts a NativeFavorite to FavoriteItem, mostly by forwarding calls to it. Activating the item
 * also records, once, that the badge shown with it was clicked. shouldShowBadge reads that record
 * and stops showing the badge afterwards.
 */
package unnamed;

import android.content.SharedPreferences;

import com.opera.android.favorites.NativeFavorite;

public class NativeFavoriteItem extends FavoriteItem {
    public final NativeFavorite favorite;

    public NativeFavoriteItem(NativeFavorite favorite) {
        this.favorite = favorite;
    }

    @Override
    public String getTitle() {
        return favorite.getTitle();
    }

    @Override
    public long getId() {
        return favorite.getId();
    }

    @Override
    public String getUrl() {
        // Supplies the favorite's thumbnail path. getIconUrl supplies its title and getSearchText
        // its URL.
        return favorite.getThumbnailPath();
    }

    @Override
    public String getIconUrl() {
        return favorite.getTitle();
    }

    @Override
    public FavoriteAdapter.ItemViewType getIconType() {
        return FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE;
    }

    @Override
    public String getSearchText() {
        return favorite.getUrl();
    }

    @Override
    public boolean isPartnerContent() {
        return favorite.isPartnerContent();
    }

    @Override
    public void setActivated(boolean activated) {
        favorite.activate();
        // The check runs before the flag is written, so only a click made while the badge shows
        // stores it. apply updates the in-memory preferences at once and writes to disk later.
        if (shouldShowBadge()) {
            SharedPreferences prefs = AppServices.getPreferences(PrefCategory.FAVORITES_USAGE);
            prefs.edit()
                    .putBoolean("google_search_sd_with_badge_clicked", true)
                    .apply();
        }
        super.setActivated(activated);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return favorite.canTransformToFolder();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Three things must hold: the item is selectable, the navigation store is an AdsManager whose
     * status provider is enabled, and the badge has not been clicked before.
     */
    public boolean shouldShowBadge() {
        AdsController controller = AppServices.getNavigationStore();
        AdsManager adsManager = controller instanceof AdsManager ? (AdsManager) controller : null;
        boolean csrVisible = adsManager != null && adsManager.getStatusProvider().isEnabled();
        return isSelectable()
                && csrVisible
                && !AppServices.getPreferences(PrefCategory.FAVORITES_USAGE)
                .getBoolean("google_search_sd_with_badge_clicked", false);
    }
}
