package unnamed;

/**
 * A stats message (download error stats), fields 0 to 2.
 */
public class DownloadErrorStats extends StatsRecord {
    public DownloadErrorStats() {
        super(3);
    }
}
