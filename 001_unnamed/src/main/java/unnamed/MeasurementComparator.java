package unnamed;

import java.util.Comparator;

public class MeasurementComparator implements Comparator<CachedAd.SortEntry> {
    public MeasurementComparator(SortContext sortContext) {
    }

    @Override
    public int compare(CachedAd.SortEntry r1, CachedAd.SortEntry r2) {
        // The long difference is cast to int, so gaps beyond the int range wrap and can flip the
        // sign.
        long result = r1.expiresAt - r2.expiresAt;
        return (int) result;
    }
}
