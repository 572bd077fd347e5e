/*
 * All-time entry totals plus accumulated data for the last day, three days, week and month.
 */
package com.opera.extendedhistory.model.stats

import androidx.annotation.Keep

@Keep
data class StatisticSnapshot(
    val allEntries: Int,
    val entriesWithoutDomainAndSite: Int,
    val day: AccumulatedData,
    val threeDays: AccumulatedData,
    val week: AccumulatedData,
    val month: AccumulatedData,
)
