package unnamed;

/**
 * A value of the client config's map field 17.
 */
public class Field17Entry extends StatsRecord {
    public Field17Entry() {
        super(0);
    }
}
