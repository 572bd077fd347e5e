package com.opera.extendedhistory.model.stats

/**
 * Counts the extended history entries for the statistics snapshot, as the library's container
 * provides it.
 */
interface StatisticService {
    suspend fun generateStats(): StatisticSnapshot
}
