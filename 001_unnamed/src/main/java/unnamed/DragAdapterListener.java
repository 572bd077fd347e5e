package unnamed;

import android.widget.AbsListView;

/**
 * Follows the scrolling of a bookmark list: as rows move, the folder row at the top is bound
 * again so that its highlight stays right.
 */
public class DragAdapterListener implements AbsListView.OnScrollListener {
    public final BookmarkBrowserFragment fragment;

    public DragAdapterListener(BookmarkBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.adapter != null) {
            ((BookmarksFragment) fragment).refreshTopItemHighlight();
        }
    }
}
