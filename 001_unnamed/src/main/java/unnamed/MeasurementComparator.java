package unnamed;

import java.util.Comparator;

public class MeasurementComparator implements Comparator<EntryTable.SortEntry> {
    public MeasurementComparator(SortContext sortContext) {
    }

    @Override
    public int compare(EntryTable.SortEntry r1, EntryTable.SortEntry r2) {
        // The long difference is cast to int, so gaps beyond the int range wrap and can flip the
        // sign.
        long result = r1.expiresAt - r2.expiresAt;
        return (int) result;
    }
}
