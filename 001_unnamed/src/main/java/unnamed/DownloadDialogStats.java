package unnamed;

/**
 * A stats message (download dialog stats), fields 0 to 7.
 */
public class DownloadDialogStats extends StatsRecord {
    public DownloadDialogStats() {
        super(8);
    }
}
