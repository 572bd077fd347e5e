/*
 * Room database implementation with one table, offline_articles. createOpenHelper wraps a delegate
 * that creates the table, its two indexes and the master table holding the schema identity hash.
 * The delegate also drops the table, forwards create and open events to registered callbacks, and
 * checks after a migration that the table matches the expected layout. The helper itself comes
 * from the configuration's factory. clearAllTables empties the table, the invalidation tracker
 * watches it, and articleDao lazily builds one shared ArticleDao.
 */
package com.opera.android.news.offline.database_room;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.ArticleDao;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import unnamed.OfflineArticleDao;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineNewsDatabase_Impl extends OfflineNewsDatabase {
  public volatile OfflineArticleDao articleDaoInstance;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The argument 1 is the schema version the database is opened at.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_articles` (`itemId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `host` TEXT NOT NULL, `title` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `imageWebPath` TEXT NOT NULL, `detailImagePath` TEXT, `contentPath` TEXT NOT NULL, `articleType` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `transcoded` INTEGER NOT NULL, `readed` INTEGER NOT NULL, `newsId` TEXT, `newsEntryId` TEXT NOT NULL)");
          // Because the url index is unique, a second row with the same url violates the
          // constraint; contentPath gets a non-unique index.
          _db.execSQL("CREATE UNIQUE INDEX `index_offline_articles_url` ON `offline_articles` (`url`)");
          _db.execSQL("CREATE  INDEX `index_offline_articles_contentPath` ON `offline_articles` (`contentPath`)");
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
          // On later opens, this stored hash is compared with the identity hash passed to
          // RoomOpenHelper after the delegate; a mismatch means the schema on disk differs from
          // this code's schema.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6198ebc54ffbf569ad0a81c15deb052c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
          // Only offline_articles is dropped; room_master_table stays.
          _db.execSQL("DROP TABLE IF EXISTS `offline_articles`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up on it and before
        // callbacks run, so all of them see the open database.
        OfflineNewsDatabase_Impl.this.mDatabase = _db;
        OfflineNewsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives its name, declared type, whether it is NOT NULL, and its primary-key
        // position; only itemId has position 1, and detailImagePath and newsId are the nullable
        // ones, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsOfflineArticles = new HashMap<String, TableInfo.Column>(14);
        _columnsOfflineArticles.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1));
        _columnsOfflineArticles.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsOfflineArticles.put("host", new TableInfo.Column("host", "TEXT", true, 0));
        _columnsOfflineArticles.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsOfflineArticles.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsOfflineArticles.put("imageWebPath", new TableInfo.Column("imageWebPath", "TEXT", true, 0));
        _columnsOfflineArticles.put("detailImagePath", new TableInfo.Column("detailImagePath", "TEXT", false, 0));
        _columnsOfflineArticles.put("contentPath", new TableInfo.Column("contentPath", "TEXT", true, 0));
        _columnsOfflineArticles.put("articleType", new TableInfo.Column("articleType", "TEXT", true, 0));
        _columnsOfflineArticles.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0));
        _columnsOfflineArticles.put("transcoded", new TableInfo.Column("transcoded", "INTEGER", true, 0));
        _columnsOfflineArticles.put("readed", new TableInfo.Column("readed", "INTEGER", true, 0));
        _columnsOfflineArticles.put("newsId", new TableInfo.Column("newsId", "TEXT", false, 0));
        _columnsOfflineArticles.put("newsEntryId", new TableInfo.Column("newsEntryId", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineArticles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineArticles = new HashSet<TableInfo.Index>(2);
        _indicesOfflineArticles.add(new TableInfo.Index("index_offline_articles_url", true, Arrays.asList("url")));
        _indicesOfflineArticles.add(new TableInfo.Index("index_offline_articles_contentPath", false, Arrays.asList("contentPath")));
        final TableInfo _infoOfflineArticles = new TableInfo("offline_articles", _columnsOfflineArticles, _foreignKeysOfflineArticles, _indicesOfflineArticles);
        // TableInfo.read loads the actual columns, foreign keys and indexes, and equals compares
        // them with the expected ones, so a migration that changed a type, nullability or index
        // fails here.
        final TableInfo _existingOfflineArticles = TableInfo.read(_db, "offline_articles");
        if (!_infoOfflineArticles.equals(_existingOfflineArticles)) {
          throw new IllegalStateException("Migration didn't properly handle offline_articles(com.opera.android.news.offline.database_room.OfflineNewsItem).\n"
                  + " Expected:\n" + _infoOfflineArticles + "\n"
                  + " Found:\n" + _existingOfflineArticles);
        }
      }
    }, "6198ebc54ffbf569ad0a81c15deb052c", "72fdc2689634f53ae3ff919d332439ed");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
        SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper =
        configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction, and the finally block ends it either way; if
      // setTransactionSuccessful was not reached, the delete is rolled back.
      _db.execSQL("DELETE FROM `offline_articles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves committed pages into the main file. VACUUM then rebuilds that
      // file to reclaim the freed space, and it is skipped while a transaction is still open
      // because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Naming the table lets observers of offline_articles be told when writes change it.
    return new InvalidationTracker(this, "offline_articles");
  }

  @Override
  public OfflineArticleDao articleDao() {
    // Double-checked locking on the volatile field: the unlocked read serves the common case, and
    // the recheck under the lock keeps two threads from creating two DAOs.
    if (articleDaoInstance != null) {
      return articleDaoInstance;
    } else {
      synchronized(this) {
        if(articleDaoInstance == null) {
          articleDaoInstance = new ArticleDao(this);
        }
        return articleDaoInstance;
      }
    }
  }
}
