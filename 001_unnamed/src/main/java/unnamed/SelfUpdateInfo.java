package unnamed;

/**
 * A stats message (self update info), fields 0 to 2.
 */
public class SelfUpdateInfo extends StatsRecord {
    public SelfUpdateInfo() {
        super(3);
    }
}
