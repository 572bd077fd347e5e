/*
 * Reports which favorites on the current page of a grid pager are on screen, and what percentage
 * of each is visible.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisibleItemsProvider extends ItemListController {
    /**
     * Assigned once, when the class loads, from a shared request id counter.
     */
    public static final int TYPE = AppUtils2.nextRequestId();

    public void clearIfCurrent(SectionItemViewHolder presenter) {
        // The presenter is cleared only if it is the same instance, so a newer presenter is not
        // cleared by a stale one.
        if (this.presenter != null && this.presenter == presenter) {
            this.presenter = null;
        }
    }

    public int getViewType() {
        return TYPE;
    }

    @Override
    public int getItemCount() {
        return getViewType();
    }

    @Override
    public List<ItemVisibility> getItems() {
        // Returns null when there is no grid pager, and an empty list when its adapter is missing
        // or holds no items.
        if (!(this.presenter instanceof GridPagerHolder)) {
            return null;
        }
        GridPagerHolder favoritePager = (GridPagerHolder) this.presenter;
        FavoritesAdapter adapter = favoritePager.pagerAdapter;
        if (adapter != null && adapter.getItemCount() != 0) {
            int count = adapter.getItemCount();
            List<ItemVisibility> visibleFavorites = new ArrayList();
            int currentPage = favoritePager.pagerIndicator.getSelectedIndex();
            // With 4 columns, 2 rows, page 1 and 11 items, positions 8 to 10 are checked, because
            // end is min(16, 11).
            int itemsPerPage = favoritePager.columnCount * favoritePager.rowCount;
            int c = currentPage * itemsPerPage;
            int end = Math.min(c + itemsPerPage, count);
            while (c < end) {
                View view = adapter.findViewAt(c, favoritePager.pagerRecycler);
                FavoriteItem favorite = adapter.getItem(c);
                // Plus buttons, null items and positions with no bound view are skipped.
                if (favorite != null && !(favorite instanceof PlusButtonItem) && view != null) {
                    int visibility;
                    // Percentage of the view's area that is currently visible on screen.
                    if (view.getGlobalVisibleRect(favoritePager.tempRect)) {
                        int visibleArea = favoritePager.tempRect.width() * favoritePager.tempRect.height();
                        int totalArea = view.getWidth() * view.getHeight();
                        // A 100x100 view showing a 50x100 area gives 5000 * 100 / 10000 = 50. A
                        // zero-size view counts as 0, which avoids dividing by zero.
                        visibility = totalArea == 0 ? 0 : (visibleArea * 100) / totalArea;
                    } else {
                        visibility = 0;
                    }
                    // Only items with a visibility above 0 are reported.
                    if (visibility > 0) {
                        visibleFavorites.add(new ItemVisibility(favorite, visibility));
                    }
                }
                c++;
            }
            return visibleFavorites;
        }
        return Collections.emptyList();
    }
}
