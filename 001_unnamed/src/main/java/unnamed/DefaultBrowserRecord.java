package unnamed;

/**
 * A stats message (default browser record), fields 0 to 7.
 */
public class DefaultBrowserRecord extends StatsRecord {
    public DefaultBrowserRecord() {
        super(8);
    }
}
