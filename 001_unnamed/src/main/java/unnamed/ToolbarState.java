package unnamed;

import android.view.View;

/**
 * What the start page's category toolbar shows: the toolbar with its category strip only while the
 * pager has pages.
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
    /**
     * Shows the news toolbar over the start page while the pager has pages.
     */
    public final NewsToolbarVisibilityController toolbarVisibility;

    public ToolbarState(NewsCategoryView categoryView) {
        this.categoryView = categoryView;
        toolbarVisibility = new NewsToolbarVisibilityController(categoryView.categoryView.getContext(), categoryView);
        toolbarVisibility.hideWhenScrolled = false;
    }

    public void update() {
        categoryView.categoryView.setVisibility(pagesShown ? View.VISIBLE : View.GONE);
        toolbarVisibility.enabled = pagesShown;
        toolbarVisibility.updateVisibility();
    }

    public void refresh() {
        update();
    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState feedLoadState) {
        refresh();
    }
}
