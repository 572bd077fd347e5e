package unnamed;

import android.view.View;

import com.opera.android.favorites.FavoriteGridView;

/**
 * The favorites grid under the omnibar's suggestions: the popup has no drag area, so a drag is
 * left to the grid, and a dropped item is no longer activated.
 */
public class FavoriteGridListener implements FavoriteGridView.FavoriteDragListener {
    public final SuggestionPopup popup;

    public FavoriteGridListener(SuggestionPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onItemDragged(View view, FavoriteItem item) {
        return false;
    }

    @Override
    public void onItemDropped(View view, FavoriteItem item) {
        item.setActivated(false);
    }
}
