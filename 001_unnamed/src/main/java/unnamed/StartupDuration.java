package unnamed;

/**
 * A stats message (startup duration).
 */
public class StartupDuration extends StatsRecord {
    public StartupDuration() {
        super(0);
    }
}
