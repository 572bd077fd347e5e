package unnamed;

/**
 * Field 2 of the device message: five strings.
 */
public class EnumRef extends StatsRecord {
    public EnumRef() {
        super(5);
    }
}
