package unnamed;

import android.view.View;

/**
 * What the start page's category toolbar shows: the category strip only while the pager has pages.
 * The pager sets the fields and calls update() after each change.
 */
public class ToolbarState implements NewsFeedView.LoadStateListener {
    public final NewsCategoryView categoryView;
    public boolean pagesShown;
    public boolean firstPageSelected = true;
    /**
     * The feed page whose load state the toolbar follows; CurrentStateSync moves it.
     */
    public NewsFeedView view;

    public ToolbarState(NewsCategoryView categoryView) {
        this.categoryView = categoryView;
    }

    public void update() {
        categoryView.categoryView.setVisibility(pagesShown ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        update();
    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState feedLoadState) {
        refresh();
    }
}
