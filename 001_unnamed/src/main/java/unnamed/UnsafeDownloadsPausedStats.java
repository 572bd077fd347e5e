package unnamed;

/**
 * A stats message (unsafe downloads paused stats), fields 0 to 0.
 */
public class UnsafeDownloadsPausedStats extends StatsRecord {
    public UnsafeDownloadsPausedStats() {
        super(1);
    }
}
