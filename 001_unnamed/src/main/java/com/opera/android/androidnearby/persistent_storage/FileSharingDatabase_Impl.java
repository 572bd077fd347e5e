/*
 * Room database implementation for file-sharing history. It builds the SQLite open helper, whose
 * callback creates, drops and checks the single history_table schema, and it hands out one shared
 * HistoryDao. On open, the callback stores the connection and starts invalidation tracking before
 * it runs any registered callbacks. clearAllTables empties the table inside a transaction, then
 * checkpoints the log and compacts the file. The DAO is created at most once, under the object's
 * lock.
 */
package com.opera.android.androidnearby.persistent_storage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.HistoryDao;
import unnamed.HistoryDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class FileSharingDatabase_Impl extends FileSharingDatabase {
  /**
   * Volatile so that the unlocked read in getHistoryDao sees a fully built instance that another
   * thread has published.
   */
  public volatile HistoryDao _historyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings at the end of this call are checked by RoomOpenHelper against the value
    // stored in room_master_table, so a schema mismatch is detected when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // absolutePath is the primary key, so one path can have at most one row; exchangedBytes is
        // the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history_table` (`absolutePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `exchangedBytes` INTEGER, `fileUri` TEXT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `relativeOrder` INTEGER NOT NULL, PRIMARY KEY(`absolutePath`))");
        // validateMigration expects exactly this non-unique index on timestamp, so renaming it
        // here without changing the check makes the check fail.
        _db.execSQL("CREATE  INDEX `index_history_table_timestamp` ON `history_table` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under the fixed row id 42; it must equal the first hash passed
        // to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f25d0d447e2ee3cca192ec0b73458207\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only history_table is dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `history_table`");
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
        // Assigned before invalidation tracking and the callbacks run, so both already see the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of history_table: each column has a type, a not-null flag and a
        // primary-key position (absolutePath is 1, all others 0). There are no foreign keys and
        // there is one index.
        final HashMap<String, TableInfo.Column> _columnsHistoryTable = new HashMap<String, TableInfo.Column>(7);
        _columnsHistoryTable.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 1));
        _columnsHistoryTable.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsHistoryTable.put("exchangedBytes", new TableInfo.Column("exchangedBytes", "INTEGER", false, 0));
        _columnsHistoryTable.put("fileUri", new TableInfo.Column("fileUri", "TEXT", true, 0));
        _columnsHistoryTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsHistoryTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsHistoryTable.put("relativeOrder", new TableInfo.Column("relativeOrder", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryTable = new HashSet<TableInfo.Index>(1);
        _indicesHistoryTable.add(new TableInfo.Index("index_history_table_timestamp", false, Arrays.asList("timestamp")));
        final TableInfo _infoHistoryTable = new TableInfo("history_table", _columnsHistoryTable, _foreignKeysHistoryTable, _indicesHistoryTable);
        final TableInfo _existingHistoryTable = TableInfo.read(_db, "history_table");
        // Any difference from the table on disk, such as changed nullability or a missing index,
        // throws with both descriptions in the message.
        if (! _infoHistoryTable.equals(_existingHistoryTable)) {
          throw new IllegalStateException("Migration didn't properly handle history_table(com.opera.android.androidnearby.persistent_storage.HistoryFileEntry).\n"
                  + " Expected:\n" + _infoHistoryTable + "\n"
                  + " Found:\n" + _existingHistoryTable);
        }
      }
    }, "f25d0d447e2ee3cca192ec0b73458207", "1bb8efcba4be2ddfcdbdae5902fa90f1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The SQLite backend comes from the factory in the configuration, opened under the configured
    // name with the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after endTransaction. A FULL checkpoint writes
      // the WAL back into the main file, and VACUUM then compacts it. VACUUM cannot run inside an
      // open transaction, which is why the inTransaction check guards it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only history_table is tracked, so observers are notified only for changes to that table.
    return new InvalidationTracker(this, "history_table");
  }

  @Override
  public HistoryDao getHistoryDao() {
    // Fast path without a lock. The second null check inside synchronized stops two threads that
    // both saw null from each building a DAO.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }
}
