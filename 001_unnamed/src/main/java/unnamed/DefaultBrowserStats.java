package unnamed;

/**
 * A stats message (default browser stats), fields 0 to 7.
 */
public class DefaultBrowserStats extends StatsRecord {
    public DefaultBrowserStats() {
        super(8);
    }
}
