/*
 * Maps the integers 0 to 3 onto shared ProtoEnum constants, so they can serve as enum values in a
 * TaggedMessage.
 */
package unnamed;

public final class ProtoEnum implements TaggedMessage.EnumValue {
    public final int value;

    /**
     * An enumeration with four possible values: ZERO, ONE, TWO, and THREE.
     */
    public static final ProtoEnum VALUE_ZERO = new ProtoEnum(0);
    public static final ProtoEnum VALUE_ONE = new ProtoEnum(1);
    public static final ProtoEnum VALUE_TWO = new ProtoEnum(2);
    public static final ProtoEnum VALUE_THREE = new ProtoEnum(3);

    public ProtoEnum(int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final ProtoEnum fromInt(int value) {
        switch (value) {
            case 0:
                return VALUE_ZERO;
            case 1:
                return VALUE_ONE;
            case 2:
                return VALUE_TWO;
            case 3:
                return VALUE_THREE;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
