/*
 * A domain in the site configuration, with an id plus optional hash, host and keywords.
 */
package com.opera.extendedhistory.model.network

import androidx.annotation.Keep

@Keep
data class DomainModel(
    val id: Long,
    val hash: String?,
    val host: String?,
    val keywords: List<KeywordModel>?
)
