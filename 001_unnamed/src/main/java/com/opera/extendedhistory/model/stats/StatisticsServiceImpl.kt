/*
 * Builds a StatisticSnapshot from database counts. generateStats first gets all-time totals via
 * getAllEntriesFromLast with no duration, then runs getEntriesCountFromLast for four fixed
 * windows, each querying entry, keyword and site counts from the start time since computes. Every
 * query casts databaseHandler to DatabaseHandlerImpl, and since casts clock to ResultBundle, so
 * the injected objects must be those types.
 */
package com.opera.extendedhistory.model.stats

import unnamed.DatabaseHandler
import unnamed.DatabaseHandlerImpl
import unnamed.ResultBundle
import unnamed.HistoryClock

class StatisticsServiceImpl(
  private val databaseHandler: DatabaseHandler,
  private val clock: HistoryClock
) : StatisticService {
  /**
   * Start of a window ending now: a clock of 100,000,000 ms minus dayDuration gives 13,600,000.
   */
  private fun since(duration: Long): Long = (clock as ResultBundle).currentTimeMillis() - duration

  override suspend fun generateStats(): StatisticSnapshot {
    val allEntriesThisTime = getAllEntriesFromLast()

    val allEntries = allEntriesThisTime.all
    val entriesWithoutDomainAndSite = allEntriesThisTime.empty

    val day = getEntriesCountFromLast(dayDuration)
    val threeDays = getEntriesCountFromLast(threeDaysDuration)
    val week = getEntriesCountFromLast(weekDuration)
    val month = getEntriesCountFromLast(monthDuration)

    return StatisticSnapshot(allEntries, entriesWithoutDomainAndSite, day, threeDays, week, month)
  }

  suspend fun getEntriesCountFromLast(duration: Long): AccumulatedData {
    val allEntries = getAllEntriesFromLast(duration)
    val allEntriesSince = allEntries.all

    val accumulatedEntries = allEntries.empty
    val keywordCountObj = (databaseHandler as DatabaseHandlerImpl).getKeywordCountSince(since(duration))
    val siteCountObj = (databaseHandler as DatabaseHandlerImpl).getSiteCountSince(since(duration))

    val accumulatedData = AccumulatedData(
      allEntriesSince, accumulatedEntries, keywordCountObj, siteCountObj)

    return accumulatedData
  }

  suspend fun getAllEntriesFromLast(duration: Long? = null): EntriesCount {
    // A null duration sends 0 as the start time rather than calling since.
    val entriesCount = (databaseHandler as DatabaseHandlerImpl).getEntriesCount(duration?.let {
        since(it)
    } ?: 0)

    return entriesCount
  }

  companion object {
    /**
     * Milliseconds; a month is fixed at 30 days, 2,592,000,000 ms.
     */
    const val dayDuration = 24 * 60 * 60 * 1000L
    const val threeDaysDuration = 3 * dayDuration
    const val weekDuration = 7 * dayDuration
    const val monthDuration = 30 * dayDuration
  }
}
