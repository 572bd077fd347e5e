/*
 * Runs a bookmark import through BookmarkImporter and acts as its bookmark target. runImport
 * stores the options as the current session, and the importer calls back into openBookmark while
 * it runs. openBookmark looks the URL up in the session's id map and removes the matching node
 * from the session's model.
 */
package unnamed;

import android.content.Context;

import com.opera.android.bookmarks.BookmarkNode;

import java.io.IOException;

public class BookmarkImportRunner implements PasswordVault, BookmarkImporter.BookmarkTarget {

    public final BookmarkImporter.BookmarkSource bookmarkSource;

    public BookmarkImportSession session;

    public BookmarkImportRunner(BookmarkImporter.BookmarkSource bookmarkSource) {
        this.bookmarkSource = bookmarkSource;
    }

    @Override
    public PasswordVault.ImportResult runImport(Context context, PasswordVault.ImportOptions options) {
        // The options must be a BookmarkImportSession, or this cast throws. The session is shared
        // only for the duration of the import, and the finally block always clears it.
        this.session = (BookmarkImportSession) options;
        try {
            new BookmarkImporter(bookmarkSource, this)
                    .importFrom(context);
            return PasswordVault.ImportResult.SUCCESS;
        } catch (ImportException | IOException e) {
            return PasswordVault.ImportResult.FAILURE;
        } finally {
            session = null;
        }
    }

    @Override
    public void openBookmark(String url) {
        BookmarkImportSession bookmarkCache = this.session;
        Long id = bookmarkCache.idsByUrl.get(url);
        // A URL with no recorded id is ignored. A node id that no longer resolves in the model is
        // ignored as well.
        if (id == null) {
            return;
        }
        BookmarkNode bookmark = bookmarkCache.model.getNodeById(id);
        if (bookmark != null) {
            BookmarkUtils.removeFromModel(bookmarkCache.model, bookmark);
        }
    }

}
