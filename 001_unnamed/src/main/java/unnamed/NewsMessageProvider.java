package unnamed;

import android.net.Uri;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

/**
 * The news feed database's messages table, as the content provider serves it.
 */
public final class NewsMessageProvider {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(NewsfeedContentProvider.BASE_URI, "message");

    private NewsMessageProvider() {
    }
}
