package unnamed;

import java.util.Comparator;

public class MeasurementComparator implements Comparator<CachedAd.SortEntry> {
    public MeasurementComparator(SortContext sortContext) {
    }

    @Override
    public int compare(CachedAd.SortEntry r1, CachedAd.SortEntry r2) {
        return Long.compare(r1.expiresAt, r2.expiresAt);
    }
}
