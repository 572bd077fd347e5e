package unnamed;

/**
 * A stats message (a shortcut's launches), field 0.
 */
public class LaunchCounterRecord extends StatsRecord {
    public LaunchCounterRecord() {
        super(1);
    }
}
