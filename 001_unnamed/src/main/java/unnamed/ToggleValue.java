/*
 * An enum value for tagged messages with two shared constants: OFF for 0 and ON for 1.
 */
package unnamed;

public final class ToggleValue implements TaggedMessage.EnumValue {
    public static final ToggleValue OFF = new ToggleValue(0);
    public static final ToggleValue ON = new ToggleValue(1);
    public final int value;

    public ToggleValue(int value) {
        super();
        this.value = value;
    }

    @NonNullAnnotation
    public static final ToggleValue fromInt(int number) {
        // Any number other than 0 or 1 throws IllegalArgumentException, so the result is never
        // null. Because the constructor is public, other instances can exist, so compare through
        // getValue rather than by identity.
        switch (number) {
            case 0: {
                return ToggleValue.OFF;
            }
            case 1: {
                return ToggleValue.ON;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
