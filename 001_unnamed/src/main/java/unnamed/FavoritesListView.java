/*
 * Declares the contract for a favorites list view. The view hears about folder and item changes
 * through the inherited listeners and FavoriteListener. It gets views for items from a
 * FavoriteViewAdapter, grouped by view type, and hands views back through recycleView together
 * with a RecycleReason.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface FavoritesListView extends FavoriteFolder.ChildListener, FavoriteItem.ChangeListener {
    public interface FavoriteListener {
        void onFavoriteUpdated(FavoriteFolder folder, FavoriteItem item, FavoriteItem.FavoriteChange changeType);
        void onFavoriteAdded(FavoriteFolder folder, int index);
        void onFavoriteRemoved(FavoriteFolder folder, FavoriteItem item, int index);
        void onFavoriteMoved(FavoriteFolder folder, FavoriteItem item, int index);
    }

    public interface FavoriteViewAdapter {
        View createView(FavoriteItem fav, View convertView, ViewGroup parent);

        FavoriteItem getItemForView(View convertView);

        int getViewType(FavoriteItem item);

        int getViewTypeCount();

        void recycleView(View view, RecycleReason reason);
    }

    public enum RecycleReason {
        UNKNOWN,
        SCROLLED_OUT_OF_VIEW
    }
}
