package unnamed;

import java.util.List;

public class BookmarkMoveCallback extends ItemListCallback{
    public final boolean broadcast;
    public final BookmarksFragment owner;

    public BookmarkMoveCallback(BookmarksFragment owner, List list, boolean broadcast) {
        super(list);
        this.owner = owner;
        this.broadcast = broadcast;
    }

    @Override
    public void onResult(final Object obj) {
        // The result must be a PickedItem.Folder; any other type throws ClassCastException.
        PickedItem picked = (PickedItem.Folder) obj;
        // With broadcast set, every selected entry moves into the picked folder. Otherwise the
        // folder is only opened.
        if (this.broadcast) {
            for (final BookmarkEntry bookmarkEntry : this.owner.selection.getItemsView()) {
                ((LocalBookmarkModel) this.owner.model).move(bookmarkEntry.item, (ExpandableNode) picked.node);
            }
            ((BookmarksFragment.BookmarkAdapter) this.owner.adapter).refresh();
        } else {
            BookmarksFragment.openFolder(this.owner, (ExpandableNode) picked.node);
        }
        // Either way the view returns to NORMAL mode.
        this.owner.setMode(BookmarksFragment.ViewMode.NORMAL);
    }
}
