/*
 * Imports bookmarks from the stored binary bookmark file into the bookmark model. importFrom opens
 * the file, checks its version byte, walks the folder tree with importFolder, and passes a
 * trailing non-empty string to the target's openBookmark; a missing file imports nothing.
 * importFolder reads each record in strict file order, discarding fields it doesn't use. It works
 * on the target's import session: currentFolder is the folder new items go into, moved down on
 * entering a folder and back up on leaving it.
 */
package unnamed;

import android.content.Context;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;
import com.opera.android.utilities.GURL;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BookmarkImporter {
    /**
     * Open only during importFrom, which sets it and nulls it in finally; importFolder and
     * skipFolder must run inside that window.
     */
    public DataStoreInput reader;
    public final BookmarkSource source;
    public final BookmarkTarget target;

    public interface BookmarkSource {
        StorageFiles.StorageType STORAGE_TYPE = StorageFiles.StorageType.BOOKMARKS;
    }

    public interface BookmarkTarget {
        void openBookmark(String url);
    }

    public BookmarkImporter(BookmarkSource bookmarkSource, BookmarkTarget bookmarkTarget) {
        source = bookmarkSource;
        target = bookmarkTarget;
    }

    /**
     * Skips a record header: an int, then a byte-sized count of values. Folder and bookmark
     * records both start with it.
     */
    public final void skipFolder() throws IOException {
        reader.readInt();
        int count = reader.readByte();
        for (int i = 0; i < count; i++) {
            reader.skipValue();
        }
    }

    public void importFrom(Context context) throws IOException {
        try {
            reader = new DataStoreInput(new DataInputStream(StorageFiles.openFile(BookmarkSource.STORAGE_TYPE, "all")));
            int version = reader.readByte();
            // Any other version aborts before anything is added.
            if (version != 48) {
                throw new IOException("Unhandled bookmark storage version " + version + ", expected 48");
            }
            importFolder(true);
            String s = reader.readString();
            if (s.length() > 0) {
                target.openBookmark(s);
            }
        } catch (FileNotFoundException e) {
            // No stored bookmarks, nothing to import.
        } finally {
            DataStoreInput input = reader;
            if (input != null) {
                reader = null;
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final void importFolder(boolean isRoot) throws IOException {
        skipFolder();
        String folderKey = reader.readString();
        String folderTitle = reader.readString();
        reader.readBoolean();
        // The root record creates no folder; its children go into the session's current folder as
        // it stands.
        if (!isRoot) {
            // target must be a BookmarkImportRunner, whose session holds the model and the current
            // folder.
            BookmarkImportSession session = ((BookmarkImportRunner) target).session;
            BookmarkModel bookmarkModel = session.model;
            BookmarkNode bookmarkNode = session.currentFolder;
            // Appended after the current folder's last child; a null result aborts the import, and
            // folders records the stored key against the new folder's ID.
            session.currentFolder = bookmarkModel.addFolder(bookmarkNode, bookmarkNode.getSize(), folderTitle);
            if (session.currentFolder == null) {
                throw new ImportException(BuilderUtil.concatStrStr("Failed to import bookmark folder ", folderKey));
            }
            session.folders.put(folderKey, session.currentFolder.getId());
        }
        // An optional block whose contents are read and discarded.
        if (reader.readBoolean()) {
            reader.skipValue();
            reader.readBoolean();
            reader.readBoolean();
            reader.readBoolean();
            reader.readInt();
        }
        int folderCount = reader.readShort();
        for (int i = 0; i < folderCount; i++) {
            importFolder(false);
        }
        // Subfolders are read before this folder's bookmarks, matching the file layout.
        int bookmarkCount = reader.readShort();
        for (int i = 0; i < bookmarkCount; i++) {
            skipFolder();
            String bookmarkKey = reader.readString();
            String bookmarkTitle = reader.readString();
            reader.readBoolean();
            String urlString = reader.readString();
            int extraLength = reader.readShort();
            if (extraLength > 0) {
                reader.skipBytes(extraLength);
            }
            BookmarkImportSession session = ((BookmarkImportRunner) target).session;
            // Bookmarks at the user root go to the unsorted folder.
            BookmarkNode parent;
            if (session.currentFolder.equals(session.model.getUserRootNode())) {
                parent = session.model.getUnsortedNode();
            } else {
                parent = session.currentFolder;
            }
            GURL url = AppUtils2.resolveInput(urlString, (BookmarkUrl) null);
            if (session.model.addUrl(parent, parent.getSize(), bookmarkTitle, url) == null) {
                throw new ImportException(BuilderUtil.concatStrStr("Failed to import bookmark ", bookmarkKey));
            }
        }
        int skipCount = reader.readShort();
        for (int i = 0; i < skipCount; i++) {
            reader.skipValue();
        }
        if (isRoot) {
            return;
        }
        BookmarkImportSession session = ((BookmarkImportRunner) target).session;
        // Returns the cursor to the parent so siblings read next land in the right folder; the
        // root skips this and leaves it unchanged.
        session.currentFolder = session.currentFolder.getParent();
    }
}
