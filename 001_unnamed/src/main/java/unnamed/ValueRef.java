package unnamed;

/**
 * Field 6 of the device message: five strings.
 */
public class ValueRef extends StatsRecord {
    public ValueRef() {
        super(5);
    }
}
