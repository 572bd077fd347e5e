package unnamed;

import android.net.Uri;

/**
 * An installed app offered for sharing; its id may be null when the app has none to look up.
 */
public class AppItem extends FileItem {
    public final String id;

    public AppItem(String id, String name, String path, long size, Uri uri, DrawableEntry entry) {
        super(name, path, size, uri, entry);
        this.id = id;
    }

    @Override
    public AppItem withEntry(DrawableEntry entry) {
        return new AppItem(id, name, path, size, uri, entry);
    }
}
