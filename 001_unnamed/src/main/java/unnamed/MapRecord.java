package unnamed;

/**
 * A stats message (map record), fields 0 to 6.
 */
public class MapRecord extends StatsRecord {
    public MapRecord() {
        super(7);
    }
}
