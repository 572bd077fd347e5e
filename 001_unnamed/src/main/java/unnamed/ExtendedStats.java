package unnamed;

/**
 * A stats container (extended stats); its fields are declared as they are set.
 */
public class ExtendedStats extends StatsRecord {
    public ExtendedStats() {
        super(0);
    }
}
