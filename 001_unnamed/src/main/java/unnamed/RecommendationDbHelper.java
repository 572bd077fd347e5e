/*
 * Creates and migrates the SQLite database recommendation.db at schema version 4, with an article
 * table and a category table. onCreate builds both tables fresh. onUpgrade brings older versions
 * forward in cumulative steps. createArticleTable is shared between the two, so a fresh install
 * and a rebuilt article table get the same columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecommendationDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run with the stored old version, so each new step must be added
     * there.
     */
    private static final int DB_VERSION = 4;
    private static final String DB_NAME = "recommendation.db";

    public RecommendationDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public final void createArticleTable(SQLiteDatabase db) {
        // ON CONFLICT IGNORE on _id means inserting a duplicate id silently keeps the existing
        // row.
        db.execSQL("CREATE TABLE article ("
                + "_id TEXT PRIMARY KEY ON CONFLICT IGNORE,"
                + "date INTEGER NOT NULL, "
                + "title TEXT NOT NULL, "
                + "annotations TEXT NOT NULL,"
                + "image_url TEXT NOT NULL, "
                + "url TEXT NOT NULL, "
                + "summary TEXT NOT NULL,"
                + "feed_url TEXT NOT NULL, "
                + "category_code TEXT, "
                + "article_id TEXT, "
                + "admarvel_distributor_id TEXT, "
                + "aggregator_id TEXT, "
                + "content_source_id INTEGER NOT NULL, "
                + "publisher_id TEXT,"
                + "stream_id TEXT);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createArticleTable(db);
        db.execSQL("CREATE TABLE category ("
                + "_id TEXT PRIMARY KEY ON CONFLICT IGNORE,"
                + "category_name TEXT NOT NULL, "
                + "category_enabled flag INTEGER DEFAULT 1, "
                + "category_supported flag INTEGER DEFAULT 1, "
                + "category_user_position INTEGER NOT NULL"
                + " DEFAULT -1);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 3 lose all stored articles: the table is dropped and rebuilt
        // with the current columns.
        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS article");
            createArticleTable(db);
        }
        // Steps are not exclusive, so an upgrade from version 2 rebuilds article and then adds the
        // column. SQLite needs a default when adding a NOT NULL column, and -1 supplies it.
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE category ADD COLUMN "
                    + "category_user_position INTEGER NOT NULL"
                    + " DEFAULT -1");
        }
    }
}
