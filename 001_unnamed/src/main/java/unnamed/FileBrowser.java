package unnamed;

import android.content.res.Resources;

import java.util.List;

/**
 * What the file browser lists: entries that are folders or files.
 */
public final class FileBrowser {
    private FileBrowser() {
    }

    public interface Entry {
        enum Type {
            FOLDER,
            ITEM
        }

        String getName(Resources resources);

        boolean exists();

        Type getType();

        /**
         * Where the entry stands: the parent folder's path for a folder, the title for a file.
         */
        String getUrl();
    }

    public interface FolderEntry<T extends Entry> extends Entry {
        /**
         * Lists the children whose names match the filters and hands them to the callback on the
         * main thread.
         */
        void loadChildren(String[] filters, OnResultCallback<List<T>> callback);

        boolean isRoot();

        boolean isWritable();

        boolean hasChildren();
    }

    public interface FileEntry extends Entry {
    }
}
