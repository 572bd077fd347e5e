package unnamed;

import java.util.List;

/**
 * A stats container (the omnibar badges stats).
 */
public class BadgeStats extends StatsRecord {
    public BadgeStats() {
        super(0);
    }

    /** The badges shown and clicked. */
    public List<TaggedMessage> getEntries() {
        return list(0);
    }
}
