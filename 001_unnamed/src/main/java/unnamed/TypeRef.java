package unnamed;

/**
 * Field 12 of the device message: a float and two integers.
 */
public class TypeRef extends StatsRecord {
    public TypeRef() {
        super(3);
    }

    /** Like the float in field 0, the integers are written without a tag. */
    public void setIntField(int field, int value) {
        setInt(field, -1, value);
    }
}
