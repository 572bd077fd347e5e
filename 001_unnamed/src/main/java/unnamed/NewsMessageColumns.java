/*
 * Column holder for news messages whose content URI is the provider base URI with a "message" path
 * segment appended.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

public final class NewsMessageColumns implements BaseColumns {
    public static final Uri CONTENT_URI = NewsfeedContentProvider.BASE_URI.buildUpon().appendPath("message").build();
}
