package unnamed;

/**
 * A stats container (the file sharing stats).
 */
public class FileSharingStats extends StatsRecord {
    public FileSharingStats() {
        super(0);
    }

    /** The file sharing sessions' record. */
    public StatsRecord obtain(AnalyticsComponentFactory factory) {
        return record(0, () -> new StatsRecord(0));
    }
}
