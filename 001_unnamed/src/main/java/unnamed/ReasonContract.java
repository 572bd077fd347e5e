/*
 * Content contract for feedback reasons; their URI is the provider's base URI with the path
 * segment feedback_reasons appended, built once when the class loads.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

public final class ReasonContract implements BaseColumns {
    public static final Uri feedbackReasonsUri;

    static {
        feedbackReasonsUri = NewsfeedContentProvider.BASE_URI.buildUpon().appendPath("feedback_reasons").build();
    }
}
