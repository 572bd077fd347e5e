package unnamed;

/**
 * A stats message (sync login provider stats).
 */
public class SyncLoginProviderStats extends StatsRecord {
    public SyncLoginProviderStats() {
        super(0);
    }
}
