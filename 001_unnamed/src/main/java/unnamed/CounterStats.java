package unnamed;

/**
 * A stats container (counter stats); its fields are declared as they are set.
 */
public class CounterStats extends StatsRecord {
    public CounterStats() {
        super(0);
    }
}
