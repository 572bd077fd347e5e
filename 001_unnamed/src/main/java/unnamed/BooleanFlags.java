package unnamed;

/**
 * A stats message (boolean flags), fields 0 to 12.
 */
public class BooleanFlags extends StatsRecord {
    public BooleanFlags() {
        super(13);
    }
}
