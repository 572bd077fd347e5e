/*
 * Creates and migrates the SQLite schema of the news feed database, kept in newsfeed.db at schema
 * version 41. onCreate builds each table at its current shape for a fresh file. onUpgrade moves an
 * existing file forward with one guarded step per schema change, so a schema change in one method
 * must be mirrored in the other for new and upgraded databases to match. createNotificationTable
 * supplies one column layout that both methods use for the notifications table and three list
 * tables. Every table is keyed on a text _id with ON CONFLICT IGNORE, so inserting an _id already
 * present keeps the stored row and silently drops the new one.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NewsfeedDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Builds and runs one CREATE TABLE statement, so every table made through it has the same
     * columns: a text _id key, required notification_id, origin and type texts plus an integer
     * flags, optional text fields, and refresh_count starting at 0 beside a nullable
     * refresh_priority. The name is appended unquoted, so it must be a valid SQL identifier. The
     * statement has no IF NOT EXISTS, so it fails if the table already exists.
     */
    public final void createNotificationTable(SQLiteDatabase db, String tableName) {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE ");
        query.append(tableName);
        query.append(" (");
        query.append(BaseColumns._ID);
        query.append(" TEXT PRIMARY KEY ON CONFLICT IGNORE, ");
        query.append("notification_id");
        query.append(" TEXT NOT NULL, ");
        query.append("origin");
        query.append(" TEXT NOT NULL, ");
        query.append("type");
        query.append(" TEXT NOT NULL, ");
        query.append("flags");
        query.append(" INTEGER NOT NULL, ");
        query.append("deeplink");
        query.append(" TEXT, ");
        query.append("icon_url");
        query.append(" TEXT, ");
        query.append("title");
        query.append(" TEXT, ");
        query.append("text");
        query.append(" TEXT, ");
        query.append("tpdata");
        query.append(" TEXT, ");
        query.append("ptitle");
        query.append(" TEXT, ");
        query.append("digest");
        query.append(" TEXT, ");
        query.append("backend");
        query.append(" TEXT, ");
        query.append("refresh_count");
        query.append(" INTEGER DEFAULT 0, ");
        query.append("refresh_priority");
        query.append(" INTEGER);");
        db.execSQL(query.toString());
    }

    /**
     * SQLiteOpenHelper calls this only for a file with no schema yet, so new installs get every
     * table directly at version 41 and skip all upgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The articles statement already holds every column that onUpgrade adds step by step;
        // stream_id and publisher_detail_logo are NOT NULL without a default here, so inserts must
        // supply them.
        db.execSQL("CREATE TABLE articles (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, article_id TEXT NOT NULL, secondary_id TEXT, title TEXT NOT NULL, type TEXT NOT NULL, summary TEXT, original_img_url TEXT, insta_url TEXT, page_url TEXT, source_url TEXT, source_name TEXT, date_time INTEGER, request_id TEXT, more_id TEXT, hot_topic_id TEXT, category TEXT, recommend_type TEXT, infra_feedback TEXT, related_original_news_entry_id TEXT, category_name TEXT, category_id TEXT, share_count INTEGER, secondary_img_url TEXT, tertiary_img_url TEXT, opentype INTEGER DEFAULT -1, news_id TEXT, video_view_count INTEGER, video_upload_timestamp INTEGER, video_duration INTEGER, video_width INTEGER, video_height INTEGER, video_auto_play_flag INTEGER, like_count INTEGER, dislike_count INTEGER, comment_count INTEGER DEFAULT 0, reasonLabel TEXT, reasonId TEXT, emotions TEXT, shared_people_avatars TEXT, logo_url TEXT, bg_image TEXT, video_card_style INTEGER, feedback_reason_map TEXT, publisher_id TEXT, publisher_name TEXT, publisher_logo TEXT, publisher_detail_logo TEXT NOT NULL, publisher_description TEXT, publisher_reason TEXT, publisher_last_update_time INTEGER, publisher_subscribers INTEGER, publisher_posts INTEGER, publisher_infra_feedback TEXT, share_url TEXT, publisher_type INTEGER, publish_time INTEGER, publisher_league_table_url TEXT, subscribable INTEGER DEFAULT 1, reports INTEGER, stream_id TEXT NOT NULL, flags INTEGER DEFAULT 0 );");
        db.execSQL("CREATE TABLE categories (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, code TEXT NOT NULL, name TEXT NOT NULL, subscribed INTEGER NOT NULL, supported flag INTEGER DEFAULT 1, selected flag INTEGER, user_position INTEGER DEFAULT -1 );");
        // images rows need article_id, thumbnail_url and stream_id, while image_url and video_url
        // may be null.
        db.execSQL("CREATE TABLE images (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, article_id TEXT NOT NULL, image_url TEXT, video_url TEXT, thumbnail_url TEXT NOT NULL, description TEXT, width INTEGER, height INTEGER, stream_id TEXT NOT NULL );");
        // Four tables share the layout and differ only in the name taken from NewsfeedTables.
        createNotificationTable(db, NewsfeedTables.NOTIFICATIONS.tableName);
        createNotificationTable(db, NewsfeedTables.CATEGORIES_LIST.tableName);
        createNotificationTable(db, NewsfeedTables.IMAGES_LIST.tableName);
        createNotificationTable(db, NewsfeedTables.REASONS_LIST.tableName);
        db.execSQL("CREATE TABLE feedback_reasons (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, reason_group TEXT NOT NULL, reason_map TEXT NOT NULL);");
        db.execSQL("CREATE TABLE messages (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, message_type INTEGER, message_id TEXT NOT NULL, entry_id TEXT NOT NULL, news_id TEXT NOT NULL, comment_id TEXT NOT NULL, reply_id TEXT, user TEXT, content TEXT, comment_content TEXT, liked_users TEXT, liked_user_count INTEGER, timestamp LONG, article_title TEXT, article_original_url TEXT);");
        // citylist rows inserted without a position get -1.
        db.execSQL("CREATE TABLE citylist (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, host TEXT NOT NULL, city_id TEXT NOT NULL, index_name TEXT NOT NULL, display_name TEXT NOT NULL, logo_url TEXT NOT NULL, position INTEGER DEFAULT -1 );");
    }

    /**
     * Runs when the stored version is below 41, inside the helper's transaction, so a failing
     * statement rolls back every step and the stored version stays unchanged. Each block tests
     * oldVersion on its own instead of chaining, so a database several versions behind runs every
     * step it missed, in ascending order for each table. newVersion is never read because every
     * path ends at 41.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 5, categories is dropped and rebuilt, discarding its rows; versions 5 to 7
        // keep their rows and only gain the three newer columns.
        if (oldVersion < 5) {
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("CREATE TABLE categories (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, code TEXT NOT NULL, name TEXT NOT NULL, subscribed INTEGER NOT NULL, supported flag INTEGER DEFAULT 1, selected flag INTEGER, user_position INTEGER DEFAULT -1 );");
        } else if (oldVersion < 8) {
            // The else keeps these ALTERs away from a table just rebuilt with the columns, where
            // they would fail with a duplicate column error.
            db.execSQL("ALTER TABLE categories ADD COLUMN supported flag INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE categories ADD COLUMN selected flag INTEGER");
            db.execSQL("ALTER TABLE categories ADD COLUMN user_position INTEGER DEFAULT -1");
        }
        // Below version 6, articles is recreated with all columns, so the incremental ALTERs in
        // the else must not run on it. Example: from version 20 the checks for 7, 11, 12, 17 and
        // 18 are skipped, and every ALTER from logo_url (under 21) through flags (under 41) runs.
        if (oldVersion < 6) {
            db.execSQL("DROP TABLE IF EXISTS articles");
            db.execSQL("CREATE TABLE articles (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, article_id TEXT NOT NULL, secondary_id TEXT, title TEXT NOT NULL, type TEXT NOT NULL, summary TEXT, original_img_url TEXT, insta_url TEXT, page_url TEXT, source_url TEXT, source_name TEXT, date_time INTEGER, request_id TEXT, more_id TEXT, hot_topic_id TEXT, category TEXT, recommend_type TEXT, infra_feedback TEXT, related_original_news_entry_id TEXT, category_name TEXT, category_id TEXT, share_count INTEGER, secondary_img_url TEXT, tertiary_img_url TEXT, opentype INTEGER DEFAULT -1, news_id TEXT, video_view_count INTEGER, video_upload_timestamp INTEGER, video_duration INTEGER, video_width INTEGER, video_height INTEGER, video_auto_play_flag INTEGER, like_count INTEGER, dislike_count INTEGER, comment_count INTEGER DEFAULT 0, reasonLabel TEXT, reasonId TEXT, emotions TEXT, shared_people_avatars TEXT, logo_url TEXT, bg_image TEXT, video_card_style INTEGER, feedback_reason_map TEXT, publisher_id TEXT, publisher_name TEXT, publisher_logo TEXT, publisher_detail_logo TEXT NOT NULL, publisher_description TEXT, publisher_reason TEXT, publisher_last_update_time INTEGER, publisher_subscribers INTEGER, publisher_posts INTEGER, publisher_infra_feedback TEXT, share_url TEXT, publisher_type INTEGER, publish_time INTEGER, publisher_league_table_url TEXT, subscribable INTEGER DEFAULT 1, reports INTEGER, stream_id TEXT NOT NULL, flags INTEGER DEFAULT 0 );");
        } else {
            if (oldVersion < 7) {
                // Keeps only the lowest ROWID for each article_id; rows sharing article_id "a" at
                // ROWIDs 4, 9 and 12 leave only ROWID 4.
                db.execSQL("DELETE FROM articles WHERE ROWID NOT IN (SELECT MIN(ROWID) FROM articles GROUP BY article_id);");
            }
            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE articles ADD COLUMN opentype INTEGER DEFAULT -1");
            }
            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE articles ADD COLUMN news_id TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN video_view_count INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN video_upload_timestamp INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN video_duration INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN video_width INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN video_height INTEGER");
            }
            if (oldVersion < 17) {
                db.execSQL("ALTER TABLE articles ADD COLUMN video_auto_play_flag INTEGER");
            }
            if (oldVersion < 18) {
                db.execSQL("ALTER TABLE articles ADD COLUMN like_count INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN dislike_count INTEGER");
            }
            if (oldVersion < 21) {
                db.execSQL("ALTER TABLE articles ADD COLUMN logo_url TEXT");
            }
            if (oldVersion < 23) {
                db.execSQL("ALTER TABLE articles ADD COLUMN video_card_style INTEGER");
            }
            if (oldVersion < 24) {
                db.execSQL("ALTER TABLE articles ADD COLUMN feedback_reason_map TEXT");
            }
            if (oldVersion < 26) {
                db.execSQL("ALTER TABLE articles ADD COLUMN emotions TEXT");
            }
            if (oldVersion < 27) {
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_id TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_name TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_logo TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_description TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_reason TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_last_update_time INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_subscribers INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_posts INTEGER");
            }
            if (oldVersion < 28) {
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_infra_feedback TEXT");
            }
            if (oldVersion < 29) {
                db.execSQL("ALTER TABLE articles ADD COLUMN bg_image TEXT");
            }
            if (oldVersion < 30) {
                db.execSQL("ALTER TABLE articles ADD COLUMN share_url TEXT");
            }
            if (oldVersion < 31) {
                db.execSQL("ALTER TABLE articles ADD COLUMN shared_people_avatars TEXT");
            }
            if (oldVersion < 32) {
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_type INTEGER");
                db.execSQL("ALTER TABLE articles ADD COLUMN publish_time INTEGER");
            }
            if (oldVersion < 33) {
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_league_table_url TEXT");
            }
            if (oldVersion < 34) {
                db.execSQL("ALTER TABLE articles ADD COLUMN subscribable  INTEGER DEFAULT 1");
            }
            if (oldVersion < 35) {
                db.execSQL("ALTER TABLE articles ADD COLUMN reports INTEGER DEFAULT 0");
            }
            if (oldVersion < 36) {
                db.execSQL("ALTER TABLE articles ADD COLUMN comment_count INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE articles ADD COLUMN reasonLabel TEXT");
                db.execSQL("ALTER TABLE articles ADD COLUMN reasonId TEXT");
            }
            if (oldVersion < 39) {
                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given,
                // and that default also fills the rows already stored.
                db.execSQL("ALTER TABLE articles ADD COLUMN publisher_detail_logo TEXT DEFAULT '' NOT NULL");
            }
            if (oldVersion < 41) {
                db.execSQL("ALTER TABLE articles ADD COLUMN flags INTEGER DEFAULT 0");
            }
        }
        // The table is created without IF NOT EXISTS, so this path needs images to be absent below
        // version 9; a version-9 database instead rebuilds it in place, because ALTER TABLE cannot
        // change existing column definitions.
        if (oldVersion < 9) {
            db.execSQL("CREATE TABLE images (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, article_id TEXT NOT NULL, image_url TEXT, video_url TEXT, thumbnail_url TEXT NOT NULL, description TEXT, width INTEGER, height INTEGER, stream_id TEXT NOT NULL );");
        } else if (oldVersion == 9) {
            // The old table is renamed, the new one created, rows copied, and the renamed table
            // dropped. INSERT ... SELECT * copies by position, so it works only if the old table
            // has the same column count, and values land by order, not by name.
            db.execSQL("ALTER TABLE images RENAME TO imagesFNORD");
            db.execSQL("CREATE TABLE images (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, article_id TEXT NOT NULL, image_url TEXT, video_url TEXT, thumbnail_url TEXT NOT NULL, description TEXT, width INTEGER, height INTEGER, stream_id TEXT NOT NULL );");
            db.execSQL("INSERT INTO images SELECT * FROM imagesFNORD");
            db.execSQL("DROP TABLE  imagesFNORD");
        }
        // Below version 15, the notifications table is dropped and rebuilt, losing stored
        // notifications; a version-15 database keeps its rows and gains the two refresh columns.
        if (oldVersion < 15) {
            StringBuilder query = new StringBuilder();
            query.append("DROP TABLE IF EXISTS ");
            query.append(NewsfeedTables.NOTIFICATIONS.tableName);
            db.execSQL(query.toString());
            createNotificationTable(db, NewsfeedTables.NOTIFICATIONS.tableName);
        } else if (oldVersion == 15) {
            db.execSQL("ALTER TABLE " + NewsfeedTables.NOTIFICATIONS.tableName + " ADD COLUMN " + "refresh_count" + " INTEGER");
            StringBuilder query = new StringBuilder();
            query.append("ALTER TABLE ");
            query.append(NewsfeedTables.NOTIFICATIONS.tableName);
            query.append(" ADD COLUMN ");
            query.append("refresh_priority");
            query.append(" INTEGER");
            db.execSQL(query.toString());
        }
        // The list tables, feedback_reasons, messages and citylist are each created once for
        // databases older than the threshold in their check; with no else, databases at or above
        // it are left unchanged.
        if (oldVersion < 16) {
            createNotificationTable(db, NewsfeedTables.CATEGORIES_LIST.tableName);
        }
        if (oldVersion < 18) {
            db.execSQL("CREATE TABLE feedback_reasons (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, reason_group TEXT NOT NULL, reason_map TEXT NOT NULL);");
        }
        if (oldVersion < 19) {
            createNotificationTable(db, NewsfeedTables.IMAGES_LIST.tableName);
        }
        if (oldVersion < 20) {
            createNotificationTable(db, NewsfeedTables.REASONS_LIST.tableName);
        }
        if (oldVersion < 22) {
            db.execSQL("CREATE TABLE messages (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, message_type INTEGER, message_id TEXT NOT NULL, entry_id TEXT NOT NULL, news_id TEXT NOT NULL, comment_id TEXT NOT NULL, reply_id TEXT, user TEXT, content TEXT, comment_content TEXT, liked_users TEXT, liked_user_count INTEGER, timestamp LONG, article_title TEXT, article_original_url TEXT);");
        }
        if (oldVersion < 25) {
            db.execSQL("CREATE TABLE citylist (_id TEXT PRIMARY KEY ON CONFLICT IGNORE, host TEXT NOT NULL, city_id TEXT NOT NULL, index_name TEXT NOT NULL, display_name TEXT NOT NULL, logo_url TEXT NOT NULL, position INTEGER DEFAULT -1 );");
        }
    }

    /**
     * Opens newsfeed.db with the default cursor factory at version 41; raising the number needs a
     * guarded step in onUpgrade and the same change in onCreate.
     */
    public NewsfeedDatabaseHelper(Context context) {
        super(context, "newsfeed.db", null, 41);
    }
}
