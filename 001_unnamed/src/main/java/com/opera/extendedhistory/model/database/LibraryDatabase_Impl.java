/*
 * Defines the SQLite schema for six tables: sites, domains under a site, timestamped entries,
 * keywords, and two link tables joining domains and sites to keywords. createOpenHelper wraps
 * table creation, dropping, open-time setup and post-migration schema checks in a RoomOpenHelper
 * delegate, then has the configured factory build the actual helper around it. clearAllTables
 * empties every table in one transaction and then compacts the file. The DAO accessors each build
 * their object on first use and return that same cached instance afterwards, and every DAO
 * receives this database. The database is opened through the helper first, and DAOs and
 * clearAllTables then reach it through the base class.
 */
package com.opera.extendedhistory.model.database;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import unnamed.AbstractDomainKeywordDao;
import unnamed.BaseDomainDao;
import unnamed.DomainDao;
import unnamed.DomainKeywordDao;
import unnamed.EntryDao;
import unnamed.EntryDaoBase;
import unnamed.EntryStatsDao;
import unnamed.IdListCallback;
import unnamed.IdListCallbackImpl;
import unnamed.ItemSource;
import unnamed.SiteDao;
import unnamed.SiteDaoApi;
import unnamed.SiteDaoApiImpl;
import androidx.room.util.TableInfo;

public class LibraryDatabase_Impl extends LibraryDatabase {
  /**
   * Each cached DAO field stays null until its accessor first runs. Being volatile lets the
   * unlocked null check in an accessor see an object that was fully built under the lock by
   * another thread.
   */
  public volatile EntryDaoBase _entryDao;

  public volatile AbstractDomainKeywordDao _domainDao;

  public volatile BaseDomainDao _hostDao;

  public volatile SiteDaoApi _siteDao;

  public volatile ItemSource _pageDao;

  public volatile IdListCallback _metaDao;

  public volatile EntryStatsDao _searchDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares the first trailing hash string with the one stored
    // in room_master_table to detect a schema that does not match this code.
    final SupportSQLiteOpenHelper.Callback _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only on a fresh database. Parent tables come before the tables whose foreign keys
      // point at them, and the link tables come last.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // siteId has no autoincrement, so callers supply it, and NOT NULL makes an insert without
        // it fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `site` (`siteId` INTEGER NOT NULL, `hash` TEXT NOT NULL, PRIMARY KEY(`siteId`))");
        final SupportSQLiteDatabase _frameworkDb = _db;
        _frameworkDb.execSQL("CREATE  INDEX `index_site_siteId` ON `site` (`siteId`)");
        // Deleting a site, or changing its siteId, cascades to its domains.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `domain` (`domainId` INTEGER NOT NULL, `siteId` INTEGER NOT NULL, `host` TEXT NOT NULL, `hash` TEXT NOT NULL, PRIMARY KEY(`domainId`), FOREIGN KEY(`siteId`) REFERENCES `site`(`siteId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _frameworkDb.execSQL("CREATE  INDEX `index_domain_siteId` ON `domain` (`siteId`)");
        // The unique index makes a second domain row with the same host fail on a plain insert.
        _frameworkDb.execSQL("CREATE UNIQUE INDEX `index_domain_host` ON `domain` (`host`)");
        // siteId and domainId may be null. No default is declared, so the SET DEFAULT delete
        // action writes null, which means deleting a site or domain keeps its entries with an
        // empty reference.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteId` INTEGER, `domainId` INTEGER, `timeStamp` INTEGER NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `site`(`siteId`) ON UPDATE CASCADE ON DELETE SET DEFAULT , FOREIGN KEY(`domainId`) REFERENCES `domain`(`domainId`) ON UPDATE CASCADE ON DELETE SET DEFAULT )");
        _frameworkDb.execSQL("CREATE  INDEX `index_entry_siteId` ON `entry` (`siteId`)");
        _frameworkDb.execSQL("CREATE  INDEX `index_entry_domainId` ON `entry` (`domainId`)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `keyword` (`keywordId` INTEGER NOT NULL, PRIMARY KEY(`keywordId`))");
        _frameworkDb.execSQL("CREATE  INDEX `index_keyword_keywordId` ON `keyword` (`keywordId`)");
        // The composite primary key allows each domain and keyword pair at most once, and deleting
        // either side removes the link row.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `domain_to_keyword` (`domainId` INTEGER NOT NULL, `keywordId` INTEGER NOT NULL, PRIMARY KEY(`domainId`, `keywordId`), FOREIGN KEY(`domainId`) REFERENCES `domain`(`domainId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`keywordId`) REFERENCES `keyword`(`keywordId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _frameworkDb.execSQL("CREATE  INDEX `index_domain_to_keyword_domainId` ON `domain_to_keyword` (`domainId`)");
        _frameworkDb.execSQL("CREATE  INDEX `index_domain_to_keyword_keywordId` ON `domain_to_keyword` (`keywordId`)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `site_to_keyword` (`siteId` INTEGER NOT NULL, `keywordId` INTEGER NOT NULL, PRIMARY KEY(`siteId`, `keywordId`), FOREIGN KEY(`siteId`) REFERENCES `site`(`siteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`keywordId`) REFERENCES `keyword`(`keywordId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _frameworkDb.execSQL("CREATE  INDEX `index_site_to_keyword_siteId` ON `site_to_keyword` (`siteId`)");
        _frameworkDb.execSQL("CREATE  INDEX `index_site_to_keyword_keywordId` ON `site_to_keyword` (`keywordId`)");
        // Room's bookkeeping table keeps a single row with id 42 holding the identity hash checked
        // on later opens.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"14eab107b2ae668d2687c06adb9b11b2\")");
      }

      // Drops the six schema tables but not room_master_table, and it runs no callbacks.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `site`");
        final SupportSQLiteDatabase _frameworkDb = _db;
        _frameworkDb.execSQL("DROP TABLE IF EXISTS `domain`");
        _frameworkDb.execSQL("DROP TABLE IF EXISTS `entry`");
        _frameworkDb.execSQL("DROP TABLE IF EXISTS `keyword`");
        _frameworkDb.execSQL("DROP TABLE IF EXISTS `domain_to_keyword`");
        _frameworkDb.execSQL("DROP TABLE IF EXISTS `site_to_keyword`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks are optional, and when present they run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Before a migration the FTS sync triggers are dropped, as Room does.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before anything else so that the tracker and callbacks below can reach
        // it.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off per connection unless asked. Without this
        // line, none of the cascade or set-default actions in the schema would run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker is set up before user callbacks, so writes those callbacks make
        // can already be observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks tables in the order site, domain, entry, keyword, domain_to_keyword,
      // site_to_keyword. For each one it builds the expected columns, foreign keys and indices,
      // reads the real table, and throws on the first mismatch with both descriptions in the
      // message.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSite = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are the name, the type, the not-null flag, and the position in the
        // primary key, where 0 means the column is not part of the key.
        _columnsSite.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 1));
        _columnsSite.put("hash", new TableInfo.Column("hash", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSite = new HashSet<TableInfo.Index>(1);
        _indicesSite.add(new TableInfo.Index("index_site_siteId", false, Arrays.asList("siteId")));
        final TableInfo _infoSite = new TableInfo("site", _columnsSite, _foreignKeysSite, _indicesSite);
        final TableInfo _existingSite = TableInfo.read(_db, "site");
        if (! _infoSite.equals(_existingSite)) {
          throw new IllegalStateException("Migration didn't properly handle site(com.opera.extendedhistory.model.database.entities.Site).\n"
                  + " Expected:\n" + _infoSite + "\n"
                  + " Found:\n" + _existingSite);
        }
        final HashMap<String, TableInfo.Column> _columnsDomain = new HashMap<String, TableInfo.Column>(4);
        _columnsDomain.put("domainId", new TableInfo.Column("domainId", "INTEGER", true, 1));
        _columnsDomain.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0));
        _columnsDomain.put("host", new TableInfo.Column("host", "TEXT", true, 0));
        _columnsDomain.put("hash", new TableInfo.Column("hash", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDomain = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the delete action, the update action, the
        // local columns and the referenced columns, and they must match the SQL in createAllTables
        // exactly.
        _foreignKeysDomain.add(new TableInfo.ForeignKey("site", "CASCADE", "CASCADE", Arrays.asList("siteId"), Arrays.asList("siteId")));
        final HashSet<TableInfo.Index> _indicesDomain = new HashSet<TableInfo.Index>(2);
        _indicesDomain.add(new TableInfo.Index("index_domain_siteId", false, Arrays.asList("siteId")));
        _indicesDomain.add(new TableInfo.Index("index_domain_host", true, Arrays.asList("host")));
        final TableInfo _infoDomain = new TableInfo("domain", _columnsDomain, _foreignKeysDomain, _indicesDomain);
        final TableInfo _existingDomain = TableInfo.read(_db, "domain");
        if (! _infoDomain.equals(_existingDomain)) {
          throw new IllegalStateException("Migration didn't properly handle domain(com.opera.extendedhistory.model.database.entities.Domain).\n"
                  + " Expected:\n" + _infoDomain + "\n"
                  + " Found:\n" + _existingDomain);
        }
        final HashMap<String, TableInfo.Column> _columnsEntry = new HashMap<String, TableInfo.Column>(4);
        // The id column is not flagged not-null because its DDL declares INTEGER PRIMARY KEY
        // AUTOINCREMENT without NOT NULL, and the expectation has to match how the table reads
        // back.
        _columnsEntry.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEntry.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0));
        _columnsEntry.put("domainId", new TableInfo.Column("domainId", "INTEGER", false, 0));
        _columnsEntry.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntry = new HashSet<TableInfo.ForeignKey>(2);
        // The delete action comes before the update action in the arguments, so this mirrors ON
        // UPDATE CASCADE ON DELETE SET DEFAULT.
        _foreignKeysEntry.add(new TableInfo.ForeignKey("site", "SET DEFAULT", "CASCADE", Arrays.asList("siteId"), Arrays.asList("siteId")));
        _foreignKeysEntry.add(new TableInfo.ForeignKey("domain", "SET DEFAULT", "CASCADE", Arrays.asList("domainId"), Arrays.asList("domainId")));
        final HashSet<TableInfo.Index> _indicesEntry = new HashSet<TableInfo.Index>(2);
        _indicesEntry.add(new TableInfo.Index("index_entry_siteId", false, Arrays.asList("siteId")));
        _indicesEntry.add(new TableInfo.Index("index_entry_domainId", false, Arrays.asList("domainId")));
        final TableInfo _infoEntry = new TableInfo("entry", _columnsEntry, _foreignKeysEntry, _indicesEntry);
        final TableInfo _existingEntry = TableInfo.read(_db, "entry");
        if (! _infoEntry.equals(_existingEntry)) {
          throw new IllegalStateException("Migration didn't properly handle entry(com.opera.extendedhistory.model.database.entities.Entry).\n"
                  + " Expected:\n" + _infoEntry + "\n"
                  + " Found:\n" + _existingEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyword = new HashMap<String, TableInfo.Column>(1);
        _columnsKeyword.put("keywordId", new TableInfo.Column("keywordId", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyword = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyword = new HashSet<TableInfo.Index>(1);
        _indicesKeyword.add(new TableInfo.Index("index_keyword_keywordId", false, Arrays.asList("keywordId")));
        final TableInfo _infoKeyword = new TableInfo("keyword", _columnsKeyword, _foreignKeysKeyword, _indicesKeyword);
        final TableInfo _existingKeyword = TableInfo.read(_db, "keyword");
        if (! _infoKeyword.equals(_existingKeyword)) {
          throw new IllegalStateException("Migration didn't properly handle keyword(com.opera.extendedhistory.model.database.entities.Keyword).\n"
                  + " Expected:\n" + _infoKeyword + "\n"
                  + " Found:\n" + _existingKeyword);
        }
        final HashMap<String, TableInfo.Column> _columnsDomainToKeyword = new HashMap<String, TableInfo.Column>(2);
        _columnsDomainToKeyword.put("domainId", new TableInfo.Column("domainId", "INTEGER", true, 1));
        // Key position 2 puts keywordId second in the composite key. For example, domainId=1 with
        // keywordId=2 describes PRIMARY KEY(domainId, keywordId).
        _columnsDomainToKeyword.put("keywordId", new TableInfo.Column("keywordId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDomainToKeyword = new HashSet<TableInfo.ForeignKey>(2);
        // Update actions are NO ACTION here, unlike the CASCADE used on domain and entry.
        _foreignKeysDomainToKeyword.add(new TableInfo.ForeignKey("domain", "CASCADE", "NO ACTION", Arrays.asList("domainId"), Arrays.asList("domainId")));
        _foreignKeysDomainToKeyword.add(new TableInfo.ForeignKey("keyword", "CASCADE", "NO ACTION", Arrays.asList("keywordId"), Arrays.asList("keywordId")));
        final HashSet<TableInfo.Index> _indicesDomainToKeyword = new HashSet<TableInfo.Index>(2);
        _indicesDomainToKeyword.add(new TableInfo.Index("index_domain_to_keyword_domainId", false, Arrays.asList("domainId")));
        _indicesDomainToKeyword.add(new TableInfo.Index("index_domain_to_keyword_keywordId", false, Arrays.asList("keywordId")));
        final TableInfo _infoDomainToKeyword = new TableInfo("domain_to_keyword", _columnsDomainToKeyword, _foreignKeysDomainToKeyword, _indicesDomainToKeyword);
        final TableInfo _existingDomainToKeyword = TableInfo.read(_db, "domain_to_keyword");
        if (! _infoDomainToKeyword.equals(_existingDomainToKeyword)) {
          throw new IllegalStateException("Migration didn't properly handle domain_to_keyword(com.opera.extendedhistory.model.database.entities.DomainToKeyword).\n"
                  + " Expected:\n" + _infoDomainToKeyword + "\n"
                  + " Found:\n" + _existingDomainToKeyword);
        }
        final HashMap<String, TableInfo.Column> _columnsSiteToKeyword = new HashMap<String, TableInfo.Column>(2);
        _columnsSiteToKeyword.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 1));
        _columnsSiteToKeyword.put("keywordId", new TableInfo.Column("keywordId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteToKeyword = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSiteToKeyword.add(new TableInfo.ForeignKey("site", "CASCADE", "NO ACTION", Arrays.asList("siteId"), Arrays.asList("siteId")));
        _foreignKeysSiteToKeyword.add(new TableInfo.ForeignKey("keyword", "CASCADE", "NO ACTION", Arrays.asList("keywordId"), Arrays.asList("keywordId")));
        final HashSet<TableInfo.Index> _indicesSiteToKeyword = new HashSet<TableInfo.Index>(2);
        _indicesSiteToKeyword.add(new TableInfo.Index("index_site_to_keyword_siteId", false, Arrays.asList("siteId")));
        _indicesSiteToKeyword.add(new TableInfo.Index("index_site_to_keyword_keywordId", false, Arrays.asList("keywordId")));
        final TableInfo _infoSiteToKeyword = new TableInfo("site_to_keyword", _columnsSiteToKeyword, _foreignKeysSiteToKeyword, _indicesSiteToKeyword);
        final TableInfo _existingSiteToKeyword = TableInfo.read(_db, "site_to_keyword");
        if (! _infoSiteToKeyword.equals(_existingSiteToKeyword)) {
          throw new IllegalStateException("Migration didn't properly handle site_to_keyword(com.opera.extendedhistory.model.database.entities.SiteToKeyword).\n"
                  + " Expected:\n" + _infoSiteToKeyword + "\n"
                  + " Found:\n" + _existingSiteToKeyword);
        }
      }
    }, "14eab107b2ae668d2687c06adb9b11b2", "af43cbcfdf2604a8b34b3b0bf863d243");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Only the context is checked. A null name is passed through, and SupportSQLiteOpenHelper
    // treats that as an in-memory database.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The RoomOpenHelper built above becomes the callback, so the factory's helper calls into the
    // delegate on create, open and upgrade.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure in any of them rolls all of them back.
      super.beginTransaction();
      // Defers foreign-key checks until commit. That lets site be emptied before the tables that
      // reference it, since no dangling reference remains once all six are empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `site`");
      _db.execSQL("DELETE FROM `domain`");
      _db.execSQL("DELETE FROM `entry`");
      _db.execSQL("DELETE FROM `keyword`");
      _db.execSQL("DELETE FROM `domain_to_keyword`");
      _db.execSQL("DELETE FROM `site_to_keyword`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally always releases it, whether or not it was marked
      // successful.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log back into the main file before the file is
      // compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller holds an outer transaction, the
      // compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The tracker watches exactly these six tables, and observers are only told about changes to
    // names listed here.
    return new InvalidationTracker(this, "site", "domain", "entry", "keyword", "domain_to_keyword", "site_to_keyword");
  }

  /**
   * Double-checked locking. The first check avoids the lock once the DAO exists, and the second
   * check, under the lock, stops two threads from each building one.
   */
  @Override
  public EntryDaoBase entryDao() {
    if (_entryDao != null) {
      return _entryDao;
    } else {
      synchronized(this) {
        if(_entryDao == null) {
          _entryDao = new EntryDao(this);
        }
        return _entryDao;
      }
    }
  }

  /**
   * Same lazy pattern, and the result is a DomainKeywordDao exposed through its abstract type.
   */
  @Override
  public AbstractDomainKeywordDao domainDao() {
    if (_domainDao != null) {
      return _domainDao;
    } else {
      synchronized(this) {
        if(_domainDao == null) {
          _domainDao = new DomainKeywordDao(this);
        }
        return _domainDao;
      }
    }
  }

  /**
   * Same lazy pattern, and the result is a DomainDao typed as BaseDomainDao.
   */
  @Override
  public BaseDomainDao hostDao() {
    if (_hostDao != null) {
      return _hostDao;
    } else {
      synchronized(this) {
        if(_hostDao == null) {
          _hostDao = new DomainDao(this);
        }
        return _hostDao;
      }
    }
  }

  /**
   * Same lazy pattern, and the result is a SiteDaoApiImpl.
   */
  @Override
  public SiteDaoApi siteDao() {
    if (_siteDao != null) {
      return _siteDao;
    } else {
      synchronized(this) {
        if(_siteDao == null) {
          _siteDao = new SiteDaoApiImpl(this);
        }
        return _siteDao;
      }
    }
  }

  /**
   * Same lazy pattern, and the result is a SiteDao exposed as an ItemSource.
   */
  @Override
  public ItemSource pageDao() {
    if (_pageDao != null) {
      return _pageDao;
    } else {
      synchronized(this) {
        if(_pageDao == null) {
          _pageDao = new SiteDao(this);
        }
        return _pageDao;
      }
    }
  }

  /**
   * Same lazy pattern, and the result is an IdListCallbackImpl.
   */
  @Override
  public IdListCallback metaDao() {
    if (_metaDao != null) {
      return _metaDao;
    } else {
      synchronized(this) {
        if(_metaDao == null) {
          _metaDao = new IdListCallbackImpl(this);
        }
        return _metaDao;
      }
    }
  }

  /**
   * Same lazy pattern. The declared and concrete type are both EntryStatsDao, and the lock is this
   * database object, shared with the other accessors.
   */
  @Override
  public EntryStatsDao searchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new EntryStatsDao(this);
        }
        return _searchDao;
      }
    }
  }
}
