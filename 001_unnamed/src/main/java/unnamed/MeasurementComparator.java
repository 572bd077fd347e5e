/*
 * Orders cached ad sort entries by expiresAt, earliest first, using Long.compare so that large
 * values cannot overflow as a subtraction would.
 */
package unnamed;

import java.util.Comparator;

public class MeasurementComparator implements Comparator<CachedAd.SortEntry> {
    public MeasurementComparator(SortContext sortContext) {
    }

    @Override
    public int compare(CachedAd.SortEntry first, CachedAd.SortEntry second) {
        return Long.compare(first.expiresAt, second.expiresAt);
    }
}
