/*
 * Implements FreeMusicDatabase for schema version 3 with three tables: songs, songs_settings and
 * supported_countries. createOpenHelper wraps a delegate that creates, drops, opens and validates
 * these tables, and hands it to the configured SQLite helper factory. Writes to the tables are
 * reported through the invalidation tracker. The two DAOs are created lazily, once per database
 * instance.
 */
package com.opera.android.freemusic.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.AccountSession;
import unnamed.CountriesDao;
import unnamed.SongDao;
import unnamed.SupportedCountriesDao;

public final class FreeMusicDatabase_Impl extends FreeMusicDatabase {
  /**
   * Cached DAO. It is volatile so the unlocked read in songDao sees an instance fully built by
   * another thread.
   */
  public volatile AccountSession _songDao;

  public volatile CountriesDao _countryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 must match the highest migration target. The hash strings passed after
    // the delegate let Room check the identity hash stored in room_master_table when the file is
    // opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `songs` (`songId` TEXT NOT NULL, `artistName` TEXT NOT NULL, `artistPictureUrl` TEXT NOT NULL, `songName` TEXT NOT NULL, `durationSeconds` INTEGER NOT NULL, `downloadUrl` TEXT NOT NULL, `genre` TEXT NOT NULL, `songPosition` INTEGER NOT NULL, PRIMARY KEY(`songId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `songs_settings` (`id` INTEGER NOT NULL, `countryCode` TEXT NOT NULL, `lastModified` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `supported_countries` (`countryCode` TEXT NOT NULL, `flagImageUrlPath` TEXT NOT NULL, PRIMARY KEY(`countryCode`))");
        // room_master_table holds a single row with id 42 storing the identity hash. Room reads it
        // back on open to detect a schema that differs from this one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a2c965d1bcff28c80b60a69449377539\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped. room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `songs`");
        _db.execSQL("DROP TABLE IF EXISTS `songs_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `supported_countries`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set before the user callbacks run, so a
        // callback's queries go through a tracked database.
        FreeMusicDatabase_Impl.this.mDatabase = _db;
        FreeMusicDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSongs = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are name, type, not-null and primary-key position. Position 1 marks
        // songId as the first key column, and 0 means not part of the key. songPosition is
        // expected as a non-null INTEGER, which MIGRATION_2_3 creates.
        _columnsSongs.put("songId", new TableInfo.Column("songId", "TEXT", true, 1));
        _columnsSongs.put("artistName", new TableInfo.Column("artistName", "TEXT", true, 0));
        _columnsSongs.put("artistPictureUrl", new TableInfo.Column("artistPictureUrl", "TEXT", true, 0));
        _columnsSongs.put("songName", new TableInfo.Column("songName", "TEXT", true, 0));
        _columnsSongs.put("durationSeconds", new TableInfo.Column("durationSeconds", "INTEGER", true, 0));
        _columnsSongs.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0));
        _columnsSongs.put("genre", new TableInfo.Column("genre", "TEXT", true, 0));
        _columnsSongs.put("songPosition", new TableInfo.Column("songPosition", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongs = new TableInfo("songs", _columnsSongs, _foreignKeysSongs, _indicesSongs);
        final TableInfo _existingSongs = TableInfo.read(_db, "songs");
        // After migration each table is read back and compared with the expected layout. Any
        // difference in columns, keys or indices throws, and the message includes both forms.
        if (! _infoSongs.equals(_existingSongs)) {
          throw new IllegalStateException("Migration didn't properly handle songs(com.opera.android.freemusic.database.SongItem).\n"
                  + " Expected:\n" + _infoSongs + "\n"
                  + " Found:\n" + _existingSongs);
        }
        final HashMap<String, TableInfo.Column> _columnsSongsSettings = new HashMap<String, TableInfo.Column>(3);
        _columnsSongsSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSongsSettings.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0));
        _columnsSongsSettings.put("lastModified", new TableInfo.Column("lastModified", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongsSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongsSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongsSettings = new TableInfo("songs_settings", _columnsSongsSettings, _foreignKeysSongsSettings, _indicesSongsSettings);
        final TableInfo _existingSongsSettings = TableInfo.read(_db, "songs_settings");
        if (! _infoSongsSettings.equals(_existingSongsSettings)) {
          throw new IllegalStateException("Migration didn't properly handle songs_settings(com.opera.android.freemusic.database.SongsSettingsItem).\n"
                  + " Expected:\n" + _infoSongsSettings + "\n"
                  + " Found:\n" + _existingSongsSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsSupportedCountries = new HashMap<String, TableInfo.Column>(2);
        _columnsSupportedCountries.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 1));
        _columnsSupportedCountries.put("flagImageUrlPath", new TableInfo.Column("flagImageUrlPath", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupportedCountries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupportedCountries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupportedCountries = new TableInfo("supported_countries", _columnsSupportedCountries, _foreignKeysSupportedCountries, _indicesSupportedCountries);
        final TableInfo _existingSupportedCountries = TableInfo.read(_db, "supported_countries");
        if (! _infoSupportedCountries.equals(_existingSupportedCountries)) {
          throw new IllegalStateException("Migration didn't properly handle supported_countries(com.opera.android.freemusic.database.SupportedCountry).\n"
                  + " Expected:\n" + _infoSupportedCountries + "\n"
                  + " Found:\n" + _existingSupportedCountries);
        }
      }
    }, "a2c965d1bcff28c80b60a69449377539", "fa6a38fd19281f6eb92043057b1af45b");
    if (configuration.context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The three deletes share one transaction, so they are committed together or not at all.
      _db.execSQL("DELETE FROM `songs`");
      _db.execSQL("DELETE FROM `songs_settings`");
      _db.execSQL("DELETE FROM `supported_countries`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint writes the deleted pages back to the main file. VACUUM runs only
      // outside a transaction, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // These are the tables whose changes are reported to observers.
    return new InvalidationTracker(this, "songs","songs_settings","supported_countries");
  }

  @Override
  public AccountSession songDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // null check inside the lock keeps two threads from each creating one.
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao(this);
        }
        return _songDao;
      }
    }
  }

  @Override
  public CountriesDao countryDao() {
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized(this) {
        if(_countryDao == null) {
          // Uses the same once-only creation as songDao, with its own cached field.
          _countryDao = new SupportedCountriesDao(this);
        }
        return _countryDao;
      }
    }
  }
}
