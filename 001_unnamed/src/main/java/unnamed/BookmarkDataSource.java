package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.opera.android.bookmarks.BookmarksListView;

/**
 * Reorders the open folder by drag: while a bookmark is dragged the list scrolls when the touch
 * nears its top or bottom edge, and a drop on another bookmark row moves the dragged bookmark to
 * that row's place in the folder.
 */
public class BookmarkDataSource implements ContentTransition.TransitionListener {
    public final BookmarksFragment fragment;
    public final ReorderableLayout dragArea;
    // The row being dragged, which the list binds in its dragged look.
    public BookmarkEntry currentItem;

    public BookmarkDataSource(BookmarksFragment fragment, ReorderableLayout dragArea) {
        this.fragment = fragment;
        this.dragArea = dragArea;
    }

    @Override
    public void onDragStarted(ContentTransition transition, Object item, View view, float x, float y) {
        currentItem = (BookmarkEntry) item;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDragEntered(ContentTransition transition, Object item, View view) {
    }

    @Override
    public void onDragMoved(ContentTransition transition, Object item, View view, float x, float y) {
        BookmarksListView list = (BookmarksListView) fragment.listView;
        // The edge band is one eighth of the list's height at each end.
        float edge = list.getHeight() / 8f;
        if (y < edge) {
            list.getScrollHandler().startScroll(true);
        } else if (y > list.getHeight() - edge) {
            list.getScrollHandler().startScroll(false);
        } else {
            list.getScrollHandler().stop();
        }
    }

    @Override
    public void onDragExited(ContentTransition transition, Object item, View view) {
        ((BookmarksListView) fragment.listView).getScrollHandler().stop();
    }

    @Override
    public void onDragEnded(ContentTransition transition, Object item, View view) {
        ((BookmarksListView) fragment.listView).getScrollHandler().stop();
        currentItem = null;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDropped(ContentTransition transition, Object item, View view, float x, float y) {
        BookmarksListView list = (BookmarksListView) fragment.listView;
        list.getScrollHandler().stop();
        int position = list.pointToPosition((int) x, (int) y);
        ExpandableNode folder = fragment.getCurrentNode();
        if (position == AdapterView.INVALID_POSITION || folder == null) {
            return;
        }
        BookmarkEntry dragged = (BookmarkEntry) item;
        BookmarkEntry target = fragment.adapter.getItemAt(position);
        // Only a drop on another plain bookmark row of the same folder moves anything.
        if (target == null || target == dragged || target.kind != BookmarkEntry.BookmarkKind.NORMAL) {
            return;
        }
        int index = folder.getChildren().indexOf(target.node);
        if (index >= 0) {
            ((BookmarkSyncManager) fragment.bookmarkModel).moveBookmark(dragged.node, folder, index);
        }
    }
}
