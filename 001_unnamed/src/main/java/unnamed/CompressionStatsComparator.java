/*
 * Comparator for DayStats that orders them by calendar date. It builds one sortable integer key
 * from the year, month and day of each entry.
 */
package unnamed;

import com.opera.android.browser.CompressionStats;

import java.util.Comparator;

public class CompressionStatsComparator implements Comparator {

    public CompressionStatsComparator(CompressionStats.DailyHistory history) {
    }

    // orders entries by date, oldest first
    @Override
    public int compare(Object o, Object o1) {
        CompressionStats.DayStats first = (CompressionStats.DayStats) o;
        CompressionStats.DayStats second = (CompressionStats.DayStats) o1;
        // Example: year 2020, month 3, day 7 gives 20200307, so comparing keys compares year, then
        // month, then day.
        int secondKey = second.year * 10000 + second.month * 100 + second.day;
        int firstKey = first.year * 10000 + first.month * 100 + first.day;
        return secondKey != firstKey ? firstKey - secondKey : 0;
    }
}
