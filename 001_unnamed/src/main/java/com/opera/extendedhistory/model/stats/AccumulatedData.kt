/*
 * Groups one time window's entry totals with its keyword and site counts.
 */
package com.opera.extendedhistory.model.stats

import androidx.annotation.Keep

@Keep
data class AccumulatedData(
    val allEntries: Int,
    val entriesWithoutDomainAndSite: Int,
    val keywords: List<IdCount>,
    val sites: List<IdCount>
)
