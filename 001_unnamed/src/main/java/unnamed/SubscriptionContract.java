package unnamed;

import android.net.Uri;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

/**
 * The news feed database's categories table (the news subscriptions), as the content provider serves it.
 */
public final class SubscriptionContract {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(NewsfeedContentProvider.BASE_URI, "categories");

    private SubscriptionContract() {
    }
}
