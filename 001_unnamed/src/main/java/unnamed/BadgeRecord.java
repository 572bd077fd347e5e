package unnamed;

/**
 * A stats message (badge record), fields 0 to 16.
 */
public class BadgeRecord extends StatsRecord {
    public BadgeRecord() {
        super(17);
    }
}
