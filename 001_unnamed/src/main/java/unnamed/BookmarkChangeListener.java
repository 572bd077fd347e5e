package unnamed;

import java.util.Collection;
import java.util.Collections;

/**
 * A bookmark model listener that needs only part of the callbacks: removals reach
 * onNodesChanged, every other change reaches onModelChanged.
 */
public abstract class BookmarkChangeListener implements BookmarkStore.BookmarkModelListener {

    /** Something in the model changed. */
    public void onModelChanged() {
    }

    /** The nodes were removed from the parent. */
    public void onNodesChanged(Collection<Bookmark> nodes, ExpandableNode parent) {
        onModelChanged();
    }

    @Override
    public void onBookmarkAdded(Bookmark entry, ExpandableNode parent) {
        onModelChanged();
    }

    @Override
    public void onBookmarkRemoved(Bookmark entry, ExpandableNode parent) {
        onNodesChanged(Collections.singletonList(entry), parent);
    }

    @Override
    public void onBookmarksRemoved(Collection<Bookmark> entries, ExpandableNode parent) {
        onNodesChanged(entries, parent);
    }

    @Override
    public void onBookmarkChanged(Bookmark entry, ExpandableNode parent) {
        onModelChanged();
    }

    @Override
    public void onBookmarkMoved(Bookmark entry, ExpandableNode from, ExpandableNode to) {
        onModelChanged();
    }

    @Override
    public void onBookmarksMoved(Collection<Bookmark> entries, ExpandableNode from, ExpandableNode to) {
        onModelChanged();
    }

    @Override
    public void onChildrenReordered(ExpandableNode folder) {
        onModelChanged();
    }

    @Override
    public void onAllBookmarksRemoved() {
        onModelChanged();
    }
}
