package unnamed;

/**
 * A stats message (history stats), fields 0 to 3.
 */
public class HistoryStats extends StatsRecord {
    public HistoryStats() {
        super(4);
    }
}
