/*
 * Handles the folder a user picked for the selected bookmarks, then puts the owning fragment back
 * into normal mode. With broadcast set, each selected entry is added to that folder and the
 * adapter is reset. Without it, the selection is moved there.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class BookmarkMoveCallback extends ListResultCallback {
    public final boolean broadcast;
    public final BookmarksFragment owner;

    public BookmarkMoveCallback(BookmarksFragment owner, List list, boolean broadcast) {
        super(list);
        this.owner = owner;
        this.broadcast = broadcast;
    }

    @Override
    public void onResult(final Object result) {
        // Throws ClassCastException if the result is not a PickedItem.Folder.
        PickedItem picked = (PickedItem.Folder) result;
        // With broadcast set (the Android bookmarks folder), every selected entry is imported into
        // the picked folder. Otherwise the selection moves there.
        if (this.broadcast) {
            // Each entry is added on its own as a one-element list.
            for (final BookmarkEntry bookmarkEntry : this.owner.selection.getItemsView()) {
                ((BookmarkSyncManager) this.owner.bookmarkModel).addBookmarks(Collections.singletonList(bookmarkEntry.node), (ExpandableNode) picked.node);
            }
            ((BookmarksFragment.BookmarksAdapter) this.owner.adapter).reset();
        } else {
            BookmarksFragment.moveSelectionTo(this.owner, (ExpandableNode) picked.node);
        }
        // Runs on both paths, so the fragment leaves selection mode whichever action was taken.
        this.owner.setMode(BookmarksFragment.ViewMode.NORMAL);
    }
}
