package unnamed;

import java.util.List;

/**
 * Once the selected rows have animated away, moves their bookmarks to the end of the folder and
 * leaves the selection mode.
 */
public class MoveToFolderCallback implements BookmarkMover.OnAnimationsFinished {
    public final BookmarksFragment fragment;
    public final ExpandableNode folder;

    public MoveToFolderCallback(BookmarksFragment fragment, ExpandableNode folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override
    public void onFinished(List<BookmarkEntry> items) {
        for (BookmarkEntry item : items) {
            ((BookmarkSyncManager) fragment.bookmarkModel).moveBookmark(item.node, folder, -1);
        }
        fragment.setMode(BookmarksFragment.ViewMode.NORMAL);
    }
}
