/*
 * A keyword reference nested under sites and domains, carrying only its id.
 */
package com.opera.extendedhistory.model.network

import androidx.annotation.Keep

@Keep
data class KeywordModel(
    val id: Long
)
