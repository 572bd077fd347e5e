/*
 * Wraps the integers 0 to 7 as TaggedMessage enum values. fromInt returns the shared constant for
 * each of them, so its results can be compared with ==.
 */
package unnamed;

public final class ModeValue implements TaggedMessage.EnumValue {
    public static final ModeValue VALUE_0 = new ModeValue(0);
    public static final ModeValue VALUE_1 = new ModeValue(1);
    public static final ModeValue VALUE_2 = new ModeValue(2);
    public static final ModeValue VALUE_3 = new ModeValue(3);
    public static final ModeValue VALUE_4 = new ModeValue(4);
    public static final ModeValue VALUE_5 = new ModeValue(5);
    public static final ModeValue VALUE_6 = new ModeValue(6);
    public static final ModeValue VALUE_7 = new ModeValue(7);

    public final int value;

    /**
     * The constructor is public and equals is not overridden, so an instance made directly never
     * equals the constant with the same value.
     */
    public ModeValue(int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final ModeValue fromInt(int value) {
        switch (value) {
            case 0:
                return VALUE_0;
            case 1:
                return VALUE_1;
            case 2:
                return VALUE_2;
            case 3:
                return VALUE_3;
            case 4:
                return VALUE_4;
            case 5:
                return VALUE_5;
            case 6:
                return VALUE_6;
            case 7:
                return VALUE_7;
        }
        // Example: fromInt(8) or fromInt(-1) ends here with IllegalArgumentException.
        throw new IllegalArgumentException();
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
