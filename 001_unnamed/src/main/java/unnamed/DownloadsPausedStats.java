package unnamed;

/**
 * A stats message (downloads paused stats), fields 0 to 0.
 */
public class DownloadsPausedStats extends StatsRecord {
    public DownloadsPausedStats() {
        super(1);
    }
}
