package unnamed;

import android.net.Uri;

/**
 * One row of a media store query: the content URI, file path, size and the value it sorts by.
 */
public class MediaRow {
    public final Uri uri;
    public final String path;
    public final long size;
    public final long sortKey;

    public MediaRow(Uri uri, String path, long size, long sortKey) {
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.sortKey = sortKey;
    }
}
