/*
 * Copies a statistics snapshot into plain fields: overall totals plus four PeriodStats, for a day,
 * three days, a week and a month. Each PeriodStats holds its own totals and id-to-count maps for
 * sites and for keywords, all filled once in the constructor.
 */
package com.opera.android.history.extended;

import android.annotation.SuppressLint;

import com.opera.extendedhistory.model.stats.AccumulatedData;
import com.opera.extendedhistory.model.stats.IdCount;
import com.opera.extendedhistory.model.stats.StatisticSnapshot;

import java.util.HashMap;
import java.util.Map;

public class ExtendedHistoryStatsEvent {
    public final int allEntries;
    public final int entriesWithoutDomain;
    public final PeriodStats day;
    public final PeriodStats threeDays;
    public final PeriodStats week;
    public final PeriodStats month;

    public ExtendedHistoryStatsEvent(StatisticSnapshot statistic) {
        this.allEntries = statistic.getAllEntries();
        this.entriesWithoutDomain = statistic.getEntriesWithoutDomainAndSite();
        this.day = new PeriodStats(statistic.getDay());
        this.threeDays = new PeriodStats(statistic.getThreeDays());
        this.week = new PeriodStats(statistic.getWeek());
        this.month = new PeriodStats(statistic.getMonth());
    }

    public class PeriodStats {
        public final Map<Integer, Integer> siteCounts;
        public final Map<Integer, Integer> keywordCounts;
        public final int allEntries;
        public final int entriesWithoutDomain;

        /**
         * A HashMap keyed by boxed Integer is used here in place of SparseArray, so the lint
         * warning about that is silenced.
         */
        @SuppressLint("UseSparseArrays")
        public PeriodStats(AccumulatedData histogram) {
            allEntries = histogram.getAllEntries();
            entriesWithoutDomain = histogram.getEntriesWithoutDomainAndSite();
            siteCounts = new HashMap<>();
            // Ids are cast to int to key the map. If an id appears twice, the later count replaces
            // the earlier one.
            for (IdCount site : histogram.getSites()) {
                siteCounts.put((int) site.getId(), site.getCount());
            }
            keywordCounts = new HashMap<>();
            for (IdCount keyword : histogram.getKeywords()) {
                keywordCounts.put((int) keyword.getId(), keyword.getCount());
            }
        }
    }
}
