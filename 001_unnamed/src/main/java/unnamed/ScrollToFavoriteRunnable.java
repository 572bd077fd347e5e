/*
 * Updates the given folder through the list view's adapter, passing true, then animates a
 * highlight on it from 0 to 255 over the view's highlight duration.
 */
package unnamed;

import com.opera.android.favorites.SyncedFavoriteListView;

public class ScrollToFavoriteRunnable implements Runnable {
    public final SyncedFavoriteListView view;
    public final FavoriteFolder favorite;

    public ScrollToFavoriteRunnable(SyncedFavoriteListView listView, FavoriteFolder favorite) {
        this.view = listView;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        view.getAdapter().updateFolder(favorite, true);
        view.animateHighlight(favorite, 0, 255, view.highlightDuration);
    }
}
