package unnamed;

import java.util.List;

/**
 * A stats container (item collector); its fields are declared as they are set.
 */
public class ItemCollector extends StatsRecord {
    public ItemCollector() {
        super(0);
    }

    /** The ad opportunities, filled and missed. */
    public List<AdRecord> getAdOpportunities() {
        return list(0);
    }

    /** The file sharing record (hashes of shared files). */
    public StatsRecord getFileSharing(AnalyticsComponentFactory factory) {
        return record(2, () -> new StatsRecord(0));
    }
}
