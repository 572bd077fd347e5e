package unnamed;

import android.net.Uri;

import com.opera.android.news.newsfeed.internal.cache.NewsfeedContentProvider;

/**
 * The notification-shaped tables of the news feed database, each with its content provider path.
 */
public final class NewsfeedTables {
    public static final Table NOTIFICATIONS = new Table("notifications");
    public static final Table CATEGORIES_LIST = new Table("categories_list");
    public static final Table IMAGES_LIST = new Table("images_list");
    public static final Table REASONS_LIST = new Table("reasons_list");

    public static final class Table {
        public final String tableName;
        public final String path;
        public final Uri contentUri;
        public final String contentType;

        public Table(String tableName) {
            this.tableName = tableName;
            this.path = tableName;
            this.contentUri = Uri.withAppendedPath(NewsfeedContentProvider.BASE_URI, tableName);
            this.contentType = "vnd.android.cursor.dir/com.opera.mini.nativc.newsfeed/" + tableName;
        }
    }

    private NewsfeedTables() {
    }
}
