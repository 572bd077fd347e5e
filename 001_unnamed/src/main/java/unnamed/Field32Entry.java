package unnamed;

/**
 * A value of the client config's map field 32.
 */
public class Field32Entry extends StatsRecord {
    public Field32Entry() {
        super(0);
    }
}
