package unnamed;

/**
 * A stats message (stats message), fields 0 to 1.
 */
public class StatsMessage extends StatsRecord {
    public StatsMessage() {
        super(2);
    }
}
