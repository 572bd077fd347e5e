/*
 * Exposes the content URI for category rows, made by appending a "category" path segment to the
 * provider's base URI.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.opera.android.news.recsys.internal.cache.RecsysContentProvider;

public final class CategoryContract implements BaseColumns {

    public static final Uri CATEGORY_URI = RecsysContentProvider.CONTENT_URI.
            buildUpon().appendPath("category").build();

}
