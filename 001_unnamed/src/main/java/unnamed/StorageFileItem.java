package unnamed;

import android.net.Uri;

/**
 * A file from the device storage offered for sharing, known by its storage id.
 */
public class StorageFileItem extends FileItem {
    public final String id;

    public StorageFileItem(String id, String name, String path, long size, Uri uri,
            DrawableEntry entry) {
        super(name, path, size, uri, entry);
        this.id = id;
    }

    @Override
    public StorageFileItem withEntry(DrawableEntry entry) {
        return new StorageFileItem(id, name, path, size, uri, entry);
    }
}
