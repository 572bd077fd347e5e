package unnamed;

/**
 * An element of the client config's list field 30.
 */
public class Field30Entry extends StatsRecord {
    public Field30Entry() {
        super(0);
    }
}
