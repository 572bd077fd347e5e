/*
 * A configured site, nesting optional domains and keywords under its id and hash.
 */
package com.opera.extendedhistory.model.network

import androidx.annotation.Keep

@Keep
data class SiteModel(
    val id: Long,
    val hash: String?,
    val site: String?,
    val domains: List<DomainModel>?,
    val keywords: List<KeywordModel>?
)
