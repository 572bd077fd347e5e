package unnamed;

/**
 * A stats message (rate stats), fields 0 to 7.
 */
public class RateStats extends StatsRecord {
    public RateStats() {
        super(8);
    }
}
