package unnamed;

/**
 * A stats container (general stats); its fields are declared as they are set.
 */
public class GeneralStats extends StatsRecord {
    public GeneralStats() {
        super(0);
    }
}
