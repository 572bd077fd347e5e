/*
 * Holds the content URI for the city list, built by appending "citylist" to the newsfeed
 * provider's base URI.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

public final class CityListColumns implements BaseColumns {
    public static final Uri CITY_LIST_URI = NewsfeedContentProvider.BASE_URI.buildUpon().appendPath("citylist").build();
}
