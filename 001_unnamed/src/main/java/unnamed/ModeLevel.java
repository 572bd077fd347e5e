/*
 * Maps the integers 0, 1 and 2 to three shared constants and back, for use as a TaggedMessage enum
 * value.
 */
package unnamed;

public final class ModeLevel implements TaggedMessage.EnumValue {

    public static final ModeLevel LEVEL_ZERO = new ModeLevel(0);
    public static final ModeLevel LEVEL_ONE = new ModeLevel(1);
    public static final ModeLevel LEVEL_TWO = new ModeLevel(2);

    public final int value;

    /**
     * The constructor is public, so other instances can exist, and they differ by identity from
     * the constants.
     */
    public ModeLevel(int i) {
        value = i;
    }

    @NonNullAnnotation
    public static final ModeLevel fromInt(final int value) {
        switch (value) {
            case 0:
                return LEVEL_ZERO;
            case 1:
                return LEVEL_ONE;
            case 2:
                return LEVEL_TWO;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
