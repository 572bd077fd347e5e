package unnamed;

/**
 * A stats message (blacklisted url), fields 0 to 1.
 */
public class BlacklistedUrl extends StatsRecord {
    public BlacklistedUrl() {
        super(2);
    }
}
