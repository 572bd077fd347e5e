package unnamed;

/**
 * Field 12 of the device message: a float and two integers.
 */
public class TypeRef extends StatsRecord {
    public TypeRef() {
        super(3);
    }
}
