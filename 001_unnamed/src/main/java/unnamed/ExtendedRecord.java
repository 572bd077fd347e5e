package unnamed;

import java.util.List;

/** A stats record whose list fields are filled in place (field numbers as the trackers use them). */
public class ExtendedRecord extends StatsRecord {
    public ExtendedRecord() {
        super(0);
    }

    /** The sessions' lengths in seconds. */
    public List<Long> sessionDurations() {
        return list(1);
    }

    /** The starts' duration records. */
    public List<TaggedMessage> startupDurations() {
        return list(2);
    }
}
