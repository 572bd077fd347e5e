/*
 * Declares the Room database with seven DAO accessors and two suspend helpers that create or drop
 * a SQLite trigger on the entry table, running the SQL on the IO dispatcher.
 */
package com.opera.extendedhistory.model.database

import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AbstractDomainKeywordDao
import unnamed.BaseDomainDao
import unnamed.EntryDaoBase
import unnamed.EntryStatsDao
import unnamed.ErrorMessages
import unnamed.IdListCallback
import unnamed.ItemSource
import unnamed.SiteDaoApi

abstract class LibraryDatabase : RoomDatabase() {
    abstract fun metaDao(): IdListCallback
    abstract fun hostDao(): BaseDomainDao
    abstract fun siteDao(): SiteDaoApi
    abstract fun domainDao(): AbstractDomainKeywordDao
    abstract fun searchDao(): EntryStatsDao
    abstract fun pageDao(): ItemSource
    abstract fun entryDao(): EntryDaoBase

    // Makes inserts into the entry table fail once it holds more than entryRowLimit rows.
    suspend fun attachTrigger(entryRowLimit: Int) {
        withContext(Dispatchers.IO) {
            // The limit is placed straight into the SQL text. Because of IF NOT EXISTS, a second
            // call with a different limit keeps the earlier trigger and its limit until
            // removeMaxSizeTrigger runs. For example, with a limit of 100 and a full table, the
            // next insert makes COUNT 101, so it fails.
            val query = """
                CREATE TRIGGER IF NOT EXISTS entry_row_count
                AFTER INSERT ON entry
                WHEN (SELECT COUNT(*) FROM entry) > $entryRowLimit
                BEGIN
                    SELECT RAISE(FAIL, "${ErrorMessages.message}");
                END;
            """
            openHelper.writableDatabase.execSQL(query)
        }
    }

    suspend fun removeMaxSizeTrigger() {
        withContext(Dispatchers.IO) {
            // This name must match the trigger name created in attachTrigger.
            openHelper.writableDatabase.execSQL("DROP TRIGGER IF EXISTS entry_row_count")
        }
    }
}
