/*
 * Exposes two SQLite tables through a ContentProvider. The recommendation path (code 100) maps to
 * the article table and the category path (code 200) to the category table, and tableName turns a
 * match code into the table name. Each operation matches the URI first and rejects unknown ones,
 * mostly with UnsupportedOperationException. The database helper is created in onCreate and asked
 * for a readable or writable database on each call. Successful writes call notifyChange on the
 * request URI, and query registers its cursor on that URI, so observers are told to reload.
 */
package com.opera.android.news.recsys.internal.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.BuilderUtil;
import unnamed.CategoryContract;
import unnamed.RecommendationDbHelper;
import unnamed.StreamContract;

public class RecsysContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.opera.mini.nativc.recsys/");

    /**
     * Only the two bare paths are registered, so a URI with an appended row id matches nothing and
     * is rejected.
     */
    public static final UriMatcher URI_MATCHER;

    static {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.opera.mini.nativc.recsys", "recommendation", 100);
        matcher.addURI("com.opera.mini.nativc.recsys", "category", 200);
        URI_MATCHER = matcher;
    }

    public RecommendationDbHelper dbHelper;

    /**
     * Callers pass only codes already matched as 100 or 200; any other code throws.
     */
    public static String tableName(int id) {
        switch (id) {
            case 100:
                return "article";
            case 200:
                return "category";
            default:
                throw new UnsupportedOperationException(BuilderUtil.concatStrInt("Unknown id: ", id));
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);

        switch (match) {
            case 100:
            case 200:
                // All rows go in one transaction, so they commit together instead of once per row.
                db.beginTransaction();

                int count = 0;
                try {
                    for (ContentValues value : values) {
                        // SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so
                        // a bad row is skipped and the rest still commit; 5 values with 1 rejected
                        // return 4.
                        long _id = db.insert(tableName(match), null, value);

                        if (_id != -1) {
                            count++;
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Sent even when no row was inserted.
                getContext().getContentResolver().notifyChange(uri, null);

                return count;
            default:
                // The base implementation calls insert once per value, which throws here for an
                // unmatched URI.
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);

        if (whereClause == null) {
            whereClause = "1"; // Update every row
        }

        switch (match) {
            case 100:
            case 200:
                int count = db.update(tableName(match), values, whereClause, whereArgs);

                // Observers are notified only when at least one row changed.
                if (count != 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }

                return count;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);

        // A where clause of 1 matches every row and, unlike null, makes SQLite report how many
        // rows were removed.
        if (whereClause == null) {
            whereClause = "1"; // Delete everything
        }

        switch (match) {
            case 100:
            case 200:
                int count = db.delete(tableName(match), whereClause, whereArgs);

                if (count != 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Both types are directory types, since no single-row URI is matched.
        int match = URI_MATCHER.match(uri);

        switch (match) {
            case 100:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.recsys/recommendation";
            case 200:
                return "vnd.android.cursor.dir/com.opera.mini.nativc.recsys/category";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);

        switch (match) {
            case 100:
            case 200:
                final long _id = db.insert(tableName(match), null, values);
                // -1 means the insert failed; a failure throws SQLException instead of returning
                // null, and the new row URI is built from each table's contract URI rather than
                // the request URI.
                if (_id > 0) {
                    Uri insertedUri;
                    switch (match) {
                        case 100:
                            insertedUri = ContentUris.withAppendedId(StreamContract.contentUri, _id);
                            break;
                        case 200:
                            insertedUri = ContentUris.withAppendedId(CategoryContract.CATEGORY_URI, _id);
                            break;
                        default:
                            throw new UnsupportedOperationException(BuilderUtil.concatStrInt("Unknown id: ", match));
                    }

                    getContext().getContentResolver().notifyChange(uri, null);

                    return insertedUri;
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; SQLiteOpenHelper opens or creates the database on the first
        // readable or writable request. Returning true reports the provider as loaded.
        dbHelper = new RecommendationDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        final int match = URI_MATCHER.match(uri);

        switch (match) {
            case 100:
            case 200:
                // groupBy and having are not supported and are passed as null.
                Cursor cursor = dbHelper.getReadableDatabase().query(tableName(match), columns,
                        selection, selectionArgs, null, null, sortOrder);
                // Ties the cursor to the request URI so a notifyChange from the write methods
                // prompts its observers to reload.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
}
