package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A content provider query for key and value rows.
 */
public class CursorQuery {
    public static final String[] PROJECTION = {"key", "value"};

    public final ContentResolver resolver;
    public final Uri uri;

    public CursorQuery(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
