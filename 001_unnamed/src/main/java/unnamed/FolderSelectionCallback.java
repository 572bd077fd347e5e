package unnamed;

/**
 * Told the folder picked for a bookmark, as a Selection.Entry.
 */
public abstract class FolderSelectionCallback {
    public final BookmarkEntry4 bookmark;

    public FolderSelectionCallback(BookmarkEntry4 bookmark) {
        this.bookmark = bookmark;
    }

    public abstract void onSelected(Object result);
}
