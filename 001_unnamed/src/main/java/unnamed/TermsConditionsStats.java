package unnamed;

/**
 * A stats message (terms conditions stats), fields 0 to 1.
 */
public class TermsConditionsStats extends StatsRecord {
    public TermsConditionsStats() {
        super(2);
    }
}
