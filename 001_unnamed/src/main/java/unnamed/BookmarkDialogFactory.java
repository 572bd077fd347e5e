package unnamed;

/**
 * Makes the edit dialog of a bookmark or folder: the folder dialog for a folder, the bookmark
 * dialog for anything else.
 */
public class BookmarkDialogFactory {
    public final Bookmark node;

    public BookmarkDialogFactory(Bookmark node) {
        this.node = node;
    }

    public static BookmarkDialogFactory forNode(Bookmark node) {
        return new BookmarkDialogFactory(node);
    }

    public AbstractBookmarkDialog build() {
        AbstractBookmarkDialog dialog = node.isFolder() ? new NewFolderFragment() : new NewItemFragment();
        return AbstractBookmarkDialog.withArguments(node, null, dialog);
    }
}
