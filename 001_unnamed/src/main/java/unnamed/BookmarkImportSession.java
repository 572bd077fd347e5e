package unnamed;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;

import java.util.HashMap;
import java.util.Map;

/**
 * One run of the old bookmark store's import: the model it writes to, the folder being filled,
 * the new folder ids by their stored keys, and the ids of the bookmarks already in the model by
 * URL.
 */
public class BookmarkImportSession implements PasswordVault.ImportOptions {
    public final BookmarkModel model;
    public BookmarkNode currentFolder;
    public final Map<String, Long> folders = new HashMap<>();
    public final Map<String, Long> idsByUrl = new HashMap<>();

    public BookmarkImportSession(BookmarkModel model) {
        this.model = model;
        this.currentFolder = model.getUserRootNode();
    }
}
