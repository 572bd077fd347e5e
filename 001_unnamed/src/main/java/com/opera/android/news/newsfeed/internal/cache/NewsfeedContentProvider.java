/*
 * Exposes the newsfeed SQLite database through an Android ContentProvider, mapping each of ten URI
 * paths to one table. URI_MATCHER turns a URI into a code, and matchCode rejects unknown codes.
 * tableName turns the code into a table name. Every insert, query, update and delete passes
 * through these two steps before using the database helper created in onCreate. Writes notify
 * observers of the request URI, and query cursors register on that same URI, so they see those
 * changes. Operations act on whole tables with the caller's selection; no path addresses a single
 * row by id.
 */
package com.opera.android.news.newsfeed.internal.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.ArticleProvider;
import unnamed.CityListColumns;
import unnamed.ImageProvider;
import unnamed.NewsMessageColumns;
import unnamed.NewsfeedDatabaseHelper;
import unnamed.NewsfeedTables;
import unnamed.ReasonContract;
import unnamed.SubscriptionContract;

public class NewsfeedContentProvider extends ContentProvider {
    /**
     * The URI matcher below registers the same authority string, so the two must agree.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.opera.mini.nativc.newsfeed/");

    /**
     * Match codes. Each one maps to one table in tableName, one MIME type in getType and one
     * result URI in insert.
     */
    private static final int NEWSFEED = 100;
    private static final int CATEGORIES = 200;
    private static final int NEWSFEED_IMGS = 300;
    private static final int NOTIFICATIONS = 400;
    private static final int CATEGORIES_LIST = 500;
    private static final int FEEDBACK_REASONS = 600;
    private static final int IMAGES_LIST = 700;
    private static final int REASONS_LIST = 800;
    private static final int MESSAGES_LIST = 900;
    private static final int CITY_LIST = 1000;

    /**
     * Built once in the static block. Any path not registered here matches as NO_MATCH.
     */
    public static final UriMatcher URI_MATCHER;
    /**
     * Set in onCreate; every read and write goes through it.
     */
    public NewsfeedDatabaseHelper dbHelper;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", "newsfeed", NEWSFEED);
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", "categories", CATEGORIES);
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", "newsfeedimgs", NEWSFEED_IMGS);

        // Some paths come from NewsfeedTables entries and others are literal strings. Every path
        // must be distinct for each code to be reachable.
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", NewsfeedTables.NOTIFICATIONS.path, NOTIFICATIONS);

        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", NewsfeedTables.CATEGORIES_LIST.path, CATEGORIES_LIST);
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", "feedback_reasons", FEEDBACK_REASONS);

        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", NewsfeedTables.IMAGES_LIST.path, IMAGES_LIST);
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", NewsfeedTables.REASONS_LIST.path, REASONS_LIST);
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", "message", MESSAGES_LIST);
        URI_MATCHER.addURI("com.opera.mini.nativc.newsfeed", "citylist", CITY_LIST);
    }

    /**
     * Static, so a table name can be looked up from a code without a provider instance. An unknown
     * code throws UnsupportedOperationException.
     */
    public static String tableName(int type) {
        switch (type) {
            case NEWSFEED:
                return "articles";
            case CATEGORIES:
                return "categories";
            case NEWSFEED_IMGS:
                return "images";
            case NOTIFICATIONS:
                return NewsfeedTables.NOTIFICATIONS.tableName;
            case CATEGORIES_LIST:
                return NewsfeedTables.CATEGORIES_LIST.tableName;
            case FEEDBACK_REASONS:
                return "feedback_reasons";
            case IMAGES_LIST:
                return NewsfeedTables.IMAGES_LIST.tableName;
            case REASONS_LIST:
                return NewsfeedTables.REASONS_LIST.tableName;
            case MESSAGES_LIST:
                return "messages";
            case CITY_LIST:
                return "citylist";
            default:
                throw new UnsupportedOperationException("Unknown id: " + type);
        }
    }

    /**
     * Throws for NO_MATCH, so every caller gets a valid code. A new code must be added here as
     * well as to the matcher, or URIs that match it are still rejected.
     */
    public final int matchCode(Uri uri) {
        int code = URI_MATCHER.match(uri);
        switch (code) {
            case NEWSFEED:
            case CATEGORIES:
            case NEWSFEED_IMGS:
            case NOTIFICATIONS:
            case CATEGORIES_LIST:
            case FEEDBACK_REASONS:
            case IMAGES_LIST:
            case REASONS_LIST:
            case MESSAGES_LIST:
            case CITY_LIST:
                return code;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int matchedID = matchCode(uri);
        int rows = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                long i = db.insert(tableName(matchedID), null, cv);
                if (i != -1) rows++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notifies once after the transaction ends, even when no row was inserted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = matchCode(uri);

        // A null selection becomes "1", which matches every row and lets SQLite report how many
        // rows were deleted.
        if (selection == null)
            selection = "1";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = tableName(match);
        int res = db.delete(table, selection, selectionArgs);
        // Observers are notified only when at least one row was removed.
        if (res != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return res;
    }

    @Override
    public String getType(Uri uri) {
        // Matches with URI_MATCHER directly instead of matchCode; unknown URIs still throw through
        // the default branch.
        switch (URI_MATCHER.match(uri)) {
            case NEWSFEED:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.newsfeed/newsfeed";
            case CATEGORIES:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.newsfeed/categories";
            case NEWSFEED_IMGS:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.newsfeed/newsfeedimgs";
            case NOTIFICATIONS:
                return NewsfeedTables.NOTIFICATIONS.contentType;
            case CATEGORIES_LIST:
                return NewsfeedTables.CATEGORIES_LIST.contentType;
            case FEEDBACK_REASONS:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.newsfeed/feedback_reasons";
            case IMAGES_LIST:
                return NewsfeedTables.IMAGES_LIST.contentType;
            case REASONS_LIST:
                return NewsfeedTables.REASONS_LIST.contentType;
            case MESSAGES_LIST:
                return "comment_content";
            case CITY_LIST:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.newsfeed/citylist";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int matchedID = matchCode(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Unlike bulkInsert, a failed single insert throws SQLException below instead of returning
        // a count.
        long id = db.insert(tableName(matchedID), null, values);
        if (id > 0) {
            Uri insertedId;
            // The returned URI is the content URI for that table with the new row id appended. For
            // example, id 42 on the categories path gives the subscription content URI ending in
            // /42.
            switch (matchedID) {
                case NEWSFEED:
                    insertedId = ContentUris.withAppendedId(ArticleProvider.CONTENT_URI, id);
                    break;
                case CATEGORIES:
                    insertedId = ContentUris.withAppendedId(SubscriptionContract.CONTENT_URI, id);
                    break;
                case NEWSFEED_IMGS:
                    insertedId = ContentUris.withAppendedId(ImageProvider.CONTENT_URI, id);
                    break;
                case NOTIFICATIONS:
                    insertedId = ContentUris.withAppendedId(NewsfeedTables.NOTIFICATIONS.contentUri, id);
                    break;
                case CATEGORIES_LIST:
                    insertedId = ContentUris.withAppendedId(NewsfeedTables.CATEGORIES_LIST.contentUri, id);
                    break;
                case FEEDBACK_REASONS:
                    insertedId = ContentUris.withAppendedId(ReasonContract.feedbackReasonsUri, id);
                    break;
                case IMAGES_LIST:
                    insertedId = ContentUris.withAppendedId(NewsfeedTables.IMAGES_LIST.contentUri, id);
                    break;
                case REASONS_LIST:
                    insertedId = ContentUris.withAppendedId(NewsfeedTables.REASONS_LIST.contentUri, id);
                    break;
                case MESSAGES_LIST:
                    insertedId = ContentUris.withAppendedId(NewsMessageColumns.CONTENT_URI, id);
                    break;
                case CITY_LIST:
                    insertedId = ContentUris.withAppendedId(CityListColumns.CITY_LIST_URI, id);
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown id: " + matchedID);
            }
            // Notifies on the request URI, not on the returned row URI.
            getContext().getContentResolver().notifyChange(uri, null);
            return insertedId;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; the database is obtained in each operation through
        // getWritableDatabase or getReadableDatabase.
        dbHelper = new NewsfeedDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        int matchedId = matchCode(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Projection, selection, arguments and sort order pass straight through, with no grouping
        // or having clause.
        Cursor c = db.query(tableName(matchedId), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Ties the cursor to the query URI, so writes through this provider on the same URI tell
        // it to refresh.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchedID = matchCode(uri);

        // Same rule as delete: a null selection updates every row in the table.
        if (selection == null) {
            selection = "1";
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = tableName(matchedID);

        int res = db.update(table, values, selection, selectionArgs);

        // Observers are notified only when at least one row changed.
        if (res != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return res;
    }
}
