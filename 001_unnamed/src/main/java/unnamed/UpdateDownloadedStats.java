package unnamed;

/**
 * A stats message (update downloaded stats), fields 0 to 1.
 */
public class UpdateDownloadedStats extends StatsRecord {
    public UpdateDownloadedStats() {
        super(2);
    }
}
