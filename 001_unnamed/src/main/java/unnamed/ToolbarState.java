package unnamed;

import android.view.View;

/**
 * What the start page's category toolbar shows: the category strip only while the pager has pages.
 * The pager sets the fields and calls update() after each change.
 */
public class ToolbarState {
    public final NewsCategoryView categoryView;
    public boolean pagesShown;
    public boolean firstPageSelected = true;

    public ToolbarState(NewsCategoryView categoryView) {
        this.categoryView = categoryView;
    }

    public void update() {
        categoryView.categoryView.setVisibility(pagesShown ? View.VISIBLE : View.GONE);
    }
}
