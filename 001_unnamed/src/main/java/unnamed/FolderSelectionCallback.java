package unnamed;

/**
 * Told the folder picked for a bookmark, as a Selection.Entry.
 */
public abstract class FolderSelectionCallback {
    public final Bookmark bookmark;

    public FolderSelectionCallback(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public abstract void onSelected(Object result);
}
