package unnamed;

/**
 * A stats message (extended history stats).
 */
public class ExtendedHistoryStats extends StatsRecord {
    public ExtendedHistoryStats() {
        super(0);
    }
}
