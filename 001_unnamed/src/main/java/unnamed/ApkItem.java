package unnamed;

import android.net.Uri;

/**
 * A local file that can be shared, often an app package; an installed app or a parsed archive
 * carries its package entry.
 */
public class ApkItem extends FileItem {
    public final String packageName;
    public final String versionName;

    public ApkItem(String path, long size, Uri uri) {
        this(FileCopier.getFileNameFromPath(path), path, size, uri, null);
    }

    public ApkItem(String name, String path, long size, Uri uri, DrawableEntry entry) {
        super(name, path, size, uri, entry);
        // The entry's label is the package name and its timestamp the version code.
        this.packageName = entry != null ? entry.label : null;
        this.versionName = entry != null ? String.valueOf(entry.timestamp) : null;
    }

    public static ApkItem fromRow(MediaRow row) {
        return new ApkItem(row.path, row.size, row.uri);
    }

    @Override
    public ApkItem withEntry(DrawableEntry entry) {
        return new ApkItem(name, path, size, uri, entry);
    }
}
