package unnamed;

/**
 * A stats message (history bucket), fields 0 to 1.
 */
public class HistoryBucket extends StatsRecord {
    public HistoryBucket() {
        super(2);
    }
}
