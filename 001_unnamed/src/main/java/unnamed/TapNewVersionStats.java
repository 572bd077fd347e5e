package unnamed;

/**
 * A stats message (tap new version stats), fields 0 to 1.
 */
public class TapNewVersionStats extends StatsRecord {
    public TapNewVersionStats() {
        super(2);
    }
}
