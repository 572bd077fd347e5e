package unnamed;

/**
 * A stats message (reader mode dialog stats), fields 0 to 1.
 */
public class ReaderModeDialogStats extends StatsRecord {
    public ReaderModeDialogStats() {
        super(2);
    }
}
