package unnamed;

/**
 * A stats message (download failure stats), fields 0 to 4.
 */
public class DownloadFailureStats extends StatsRecord {
    public DownloadFailureStats() {
        super(5);
    }
}
