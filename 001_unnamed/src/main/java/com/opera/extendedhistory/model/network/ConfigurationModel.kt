/*
 * Network configuration with entry-table size limits, retention days, sites and a hash, all
 * nullable.
 */
package com.opera.extendedhistory.model.network

import androidx.annotation.Keep

@Keep
data class ConfigurationModel(
    val maxEntryTableSize: Int?,
    val fixedEntryTableSize: Int?,
    val keepForDays: Int?,
    val sites: List<SiteModel>?,
    val hash: String?
)
