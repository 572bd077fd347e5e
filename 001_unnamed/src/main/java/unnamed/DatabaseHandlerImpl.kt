/*
 * Wraps calls to the LibraryDatabase DAOs in suspend functions, and every public method runs its
 * call through onIODispatcher so the work happens on Dispatchers.IO. When a SQLiteException is
 * handled, onIODispatcher returns null, and each value-returning method then falls back to an
 * empty list, -1 or a zero count. A storage-full error also deletes old entry rows, up to the
 * configured rowsToDelete. Any other exception is logged and rethrown. validateDb reads the limits
 * from limitProvider, then sets or removes a size trigger and purges entries older than the
 * allowed age.
 */
package unnamed

import android.database.sqlite.SQLiteException
import com.opera.extendedhistory.model.database.LibraryDatabase
import com.opera.extendedhistory.model.stats.EntriesCount
import com.opera.extendedhistory.model.stats.IdCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class DatabaseHandlerImpl(
    private val database: LibraryDatabase,
    private val limitProvider: ListenerHolder.OnFailureListener,
    private val clock: HistoryClock,
    private val logger: ConfigCallback
) : DatabaseHandler {
    /**
     * Each message is a Function0<String> that builds its text only when invoked, so handing one
     * to the logger does not build the string by itself.
     */
    companion object {
        class HandledExceptionMessage(private val exception: Exception) : Function0<String> {
            override fun invoke(): String {
                return "HandledException in db occurred.\nException: $exception"
            }
        }

        class RemovingOffersMessage(private val time: Long) : Function0<String> {
            override fun invoke(): String = "Removing offers before $time"
        }

        object DbExceptionMessage: Function0<String> {
            override fun invoke(): String = "Exception in db occurred."
        }
    }

    /**
     * Delegating through `by func` makes invoke return the wrapped lambda's text, and the private
     * constructor allows only the two constants below.
     */
    class SqlErrorMessage private constructor(
        private val func: () -> String
    ) : Function0<String> by func {
        companion object {
            val MAX_SIZE_REACHED = SqlErrorMessage { "Maximum size of db reached. Removing oldest entrances." }
            val UNKNOWN_ERROR = SqlErrorMessage { "Unknown sql exception" }
        }
    }

    override suspend fun getSiteKeywords(siteId: Long): List<KeywordId> {
        // A null here means a SQLiteException was handled, so the caller gets an empty list rather
        // than an error.
        return onIODispatcher { database.siteDao().getSiteKeywords(siteId) } ?: emptyList()
    }

    override suspend fun getDomainsForSite(siteId: Long): List<Domain> {
        return onIODispatcher { database.hostDao().getDomainsForSite(siteId) } ?: emptyList()
    }

    override suspend fun addDomainForSite(domain: Domain): Long {
        // A return of -1 tells the caller the insert did not happen because a SQLite error was
        // handled.
        return onIODispatcher { database.hostDao().insert(domain) } ?: -1
    }

    override suspend fun removeDomainById(domainID: Long) {
        onIODispatcher { database.hostDao().deleteById(domainID) }
    }

    override suspend fun getSites(): List<SiteEntry> {
        return onIODispatcher { database.pageDao().getItems() } ?: emptyList()
    }

    override suspend fun removeSiteById(siteID: Long) {
        onIODispatcher { database.pageDao().deleteById(siteID) }
    }

    override suspend fun addSite(site: SiteEntry): Long {
        return onIODispatcher { database.pageDao().insert(site) } ?: -1
    }

    override suspend fun getKeywordCountSince(millis: Long): List<IdCount> {
        return onIODispatcher { database.searchDao().getKeywordCounts(millis) } ?: emptyList()
    }

    override suspend fun getSiteCountSince(millis: Long): List<IdCount> =
        onIODispatcher { database.searchDao().getSiteCounts(millis) } ?: emptyList()

    override suspend fun getAllDomains(): List<Domain> {
        return onIODispatcher { database.hostDao().getAll() } ?: emptyList()
    }

    override suspend fun getDomainKeywords(domainId: Long): List<KeywordId> {
        return onIODispatcher { database.siteDao().getDomainKeywords(domainId) } ?: emptyList()
    }

    override suspend fun validateDb() {
        onIODispatcher {
            limitProvider.limits().apply {
                val (limit, days) = this.maxSize to this.maxAgeDays
                when {
                    // Only a positive maxSize installs the trigger, and a null, zero or negative
                    // limit removes it.
                    limit != null && limit > 0 -> database.attachTrigger(limit)
                    else -> database.removeMaxSizeTrigger()
                }
                // With days = 7 and a clock at 1,000,000,000 ms, the cutoff is 1,000,000,000 −
                // 604,800,000 = 395,200,000, and older entries are deleted. A null or non-positive
                // days value skips both the log and the delete.
                daysAgoMillis(days)?.let { millis ->
                    logger.log(message = RemovingOffersMessage(millis))
                    database.entryDao().deleteOlderThan(millis)
                }
            }
        }
    }

    private fun daysAgoMillis(days: Int?): Long? {
        return if (days != null && days > 0) {
            clock.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
        } else null
    }

    /**
     * If the count query fails with a handled SQLite error, the result is zero for both counts.
     */
    override suspend fun getEntriesCount(since: Long): EntriesCount =
        onIODispatcher { database.searchDao().countEntriesSince(since) } ?: EntriesCount(0, 0)


    override suspend fun removeDomainToKeywordRelationships(domainId: Long, keywordId: List<Long>) {
        onIODispatcher { database.domainDao().deleteKeywords(domainId, keywordId) }
    }

    override suspend fun removeUnusedKeywords(): Int {
        // The -1 result separates a failed cleanup from a run that removed zero keywords.
        return onIODispatcher { database.siteDao().removeUnused() } ?: -1
    }

    override suspend fun addEntry(domain: UrlEntry): Long {
        return onIODispatcher { database.entryDao().insert(domain) } ?: -1
    }

    override suspend fun addDomainKeywordsRelations(domainId: Long, keywordId: List<Long>) {
        // Every keyword id is paired with the same domainId and spread into one vararg insert, so
        // an empty list calls insert with no rows.
        onIODispatcher { database.domainDao().insert(*keywordId.map { DomainKeywordKey(domainId, it) }.toTypedArray()) }
    }

    override suspend fun addSiteKeywordsRelations(siteId: Long, keywordIds: List<Long>) {
        onIODispatcher { database.metaDao().insert(*keywordIds.map { SiteKeywordPair(siteId, it) }.toTypedArray()) }
    }

    override suspend fun addNewKeywords(keywords: List<KeywordId>): List<Long> {
        return onIODispatcher { database.siteDao().insert(*keywords.toTypedArray()) } ?: emptyList()
    }

    override suspend fun removeSiteToKeywordRelationships(siteId: Long, keywordId: List<Long>) {
        onIODispatcher { database.metaDao().onIds(siteId, keywordId) }
    }

    override suspend fun getAllKeywords(): List<KeywordId> {
        return onIODispatcher { database.siteDao().getAll() } ?: emptyList()
    }

    // A full database gets its oldest entries removed; any other SQL error is rethrown.
    private suspend fun handleSqlError(e: SQLiteException) {
        // An error that is not StorageFullError is logged and rethrown, leaving onIODispatcher
        // through its catch block and reaching the caller of the public method.
        SqlErrorClassifier.classify(e).apply {
            when {
                this !is StorageFullError -> {
                    logger.error(throwable = e, message = SqlErrorMessage.UNKNOWN_ERROR)
                    throw e
                }
                else -> logger.log(message = SqlErrorMessage.MAX_SIZE_REACHED)
            }
        }
        // A null rowsToDelete becomes 0 for deleteXOldRows. The delete runs through onIODispatcher
        // again, so a SQLiteException during it goes through this same handling.
        val limits = limitProvider.limits()
        onIODispatcher {
            database.entryDao().deleteXOldRows(limits.rowsToDelete ?: 0)
        }
    }

    // Runs the block on the IO dispatcher; a handled SQLiteException yields null.
    private suspend fun <T> onIODispatcher(block: suspend () -> T): T? {
        // The catch takes every Exception, so cancellation and non-SQLite failures are logged as
        // DbExceptionMessage and rethrown, and only SQLiteException can become a null result.
        return withContext(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                when (e) {
                    is SQLiteException -> {
                        logger.log(message = HandledExceptionMessage(e))
                        handleSqlError(e)
                        null
                    }
                    else -> {
                        logger.error(throwable = e, message = DbExceptionMessage)
                        throw e
                    }
                }
            }
        }
    }
}
