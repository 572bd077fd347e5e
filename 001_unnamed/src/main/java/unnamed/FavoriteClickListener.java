/*
 * Reacts to drags on the favorites grid. A drag binds the view and item to whichever
 * ContentTransition the supplier currently returns, and a drop deactivates the item.
 */
package unnamed;

import android.view.View;

import com.opera.android.favorites.FavoriteGridView;

import java.util.function.Supplier;

public class FavoriteClickListener implements FavoriteGridView.FavoriteDragListener {
    /**
     * Queried on every drag, so it may return null; a null result just skips binding.
     */
    public final Supplier<ContentTransition> listenerRef;

    public FavoriteClickListener(Supplier<ContentTransition> listenerRef) {
        this.listenerRef = listenerRef;
    }

    /**
     * Returns true whether or not a transition was available.
     */
    @Override // com.opera.android.favorites.FavoriteGridView.FavoriteDragListener
    public boolean onItemDragged(View view, FavoriteItem favoriteItem) {
        ContentTransition contentTransition = this.listenerRef.get();
        if (contentTransition != null) {
            contentTransition.bindView(view, favoriteItem);
            return true;
        }
        return true;
    }

    /**
     * Only clears the item's activated flag; the view is not used.
     */
    @Override // com.opera.android.favorites.FavoriteGridView.FavoriteDragListener
    public void onItemDropped(View view, FavoriteItem favoriteItem) {
        favoriteItem.setActivated(false);
    }
}
