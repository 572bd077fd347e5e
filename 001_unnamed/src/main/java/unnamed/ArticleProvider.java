package unnamed;

import android.net.Uri;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

/**
 * The news feed database's articles table, as the content provider serves it.
 */
public final class ArticleProvider {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(NewsfeedContentProvider.BASE_URI, "newsfeed");

    private ArticleProvider() {
    }
}
