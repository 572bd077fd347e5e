/*
 * Pairs a keyword or site id with its counted total.
 */
package com.opera.extendedhistory.model.stats

import androidx.annotation.Keep

@Keep
data class IdCount(val id: Long, val count: Int)
