package unnamed;

/**
 * A stats message (switch to reader mode dialog stats), fields 0 to 1.
 */
public class SwitchToReaderModeDialogStats extends StatsRecord {
    public SwitchToReaderModeDialogStats() {
        super(2);
    }
}
