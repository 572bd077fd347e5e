package unnamed;

import java.util.List;

/**
 * A stats container (news stats); its fields are declared as they are set.
 */
public class NewsStats extends StatsRecord {
    public NewsStats() {
        super(0);
    }

    /** The news feed's start duration records. */
    public List<TaggedMessage> getStartupDurations() {
        return list(0);
    }
}
