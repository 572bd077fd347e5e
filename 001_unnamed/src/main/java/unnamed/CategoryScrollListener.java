package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Waits for the category strip to stop scrolling, then puts the underline back on the selected
 * category and stops listening.
 */
public class CategoryScrollListener extends RecyclerView.OnScrollListener {
    public final NewsCategoryView view;

    public CategoryScrollListener(NewsCategoryView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this);
            view.categoryView.setIndicatorPosition(view.selectedPosition, 0f);
        }
    }
}
