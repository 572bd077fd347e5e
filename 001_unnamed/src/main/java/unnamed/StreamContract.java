/*
 * Holds the content URI for recommendation rows, built by appending the segment "recommendation"
 * to the recsys provider's base URI, plus the BaseColumns names.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.opera.android.news.recsys.internal.cache.RecsysContentProvider;

public final class StreamContract implements BaseColumns {

    public static final Uri contentUri = RecsysContentProvider.CONTENT_URI.buildUpon()
            .appendPath("recommendation")
            .build();
}
