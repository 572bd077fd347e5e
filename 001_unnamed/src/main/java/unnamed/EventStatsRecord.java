package unnamed;

import java.util.List;

/**
 * A stats container (event stats record); its fields are declared as they are set.
 */
public class EventStatsRecord extends StatsRecord {
    public EventStatsRecord() {
        super(0);
    }

    /** The font stats records. */
    public List<TaggedMessage> getFontStats() {
        return list(0);
    }
}
