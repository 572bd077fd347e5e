/*
 * Integer-backed mode with shared constants for 0, 1 and 2, exposed through the tagged-message
 * enum value interface.
 */
package unnamed;

public final class ModeEnum implements TaggedMessage.EnumValue {
    public static final ModeEnum DOUBLE;
    public static final ModeEnum NONE;
    public static final ModeEnum SINGLE;
    public final int value;

    static {
        NONE = new ModeEnum(0);
        SINGLE = new ModeEnum(1);
        DOUBLE = new ModeEnum(2);
    }

    public ModeEnum(int i) {
        this.value = i;
    }

    /**
     * Maps 0 to NONE, 1 to SINGLE and 2 to DOUBLE, returning the shared instances; any other
     * number throws IllegalArgumentException.
     */
    @NonNullAnnotation
    public static final ModeEnum fromInt(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    throw new IllegalArgumentException();
                }
                return DOUBLE;
            }
            return SINGLE;
        }
        return NONE;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
