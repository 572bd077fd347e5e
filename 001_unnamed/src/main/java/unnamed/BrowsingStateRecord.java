package unnamed;

/**
 * A stats message (browsing state record), fields 0 to 16.
 */
public class BrowsingStateRecord extends StatsRecord {
    public BrowsingStateRecord() {
        super(17);
    }
}
