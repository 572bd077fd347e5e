/*
 * Total entry count plus how many entries lack domain and site.
 */
package com.opera.extendedhistory.model.stats

import androidx.annotation.Keep

@Keep
data class EntriesCount(val all: Int, val empty: Int)
