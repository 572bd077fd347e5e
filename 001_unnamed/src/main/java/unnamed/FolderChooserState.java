package unnamed;

/**
 * The folder picked in a bookmark dialog, kept by id so that it can be found again after the
 * bookmark model changed; DEFAULT stands for the root folder.
 */
public class FolderChooserState {
    public static final FolderChooserState DEFAULT = new FolderChooserState(-1L);

    public final long folderId;

    public FolderChooserState(long folderId) {
        this.folderId = folderId;
    }

    public static FolderChooserState fromFolder(ExpandableNode folder) {
        return folder == null ? DEFAULT : new FolderChooserState(folder.getId());
    }

    /** The picked folder as the model now has it; the root folder once it is gone. */
    public ExpandableNode resolveFolder(BookmarkStore model) {
        if (folderId != -1L) {
            Bookmark entry = model.findBookmarkById(folderId);
            if (entry instanceof ExpandableNode) {
                return (ExpandableNode) entry;
            }
        }
        return model.getRootFolder();
    }
}
