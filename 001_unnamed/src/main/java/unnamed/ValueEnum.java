/*
 * Wraps an int for TaggedMessage as an enum value, with shared constants for 0 to 3 and aliases
 * naming dialog results. fromInt maps those four ints back to the shared instances.
 */
package unnamed;

public final class ValueEnum implements TaggedMessage.EnumValue {
    public static final ValueEnum ZERO = new ValueEnum(0);
    public static final ValueEnum ONE = new ValueEnum(1);
    public static final ValueEnum TWO = new ValueEnum(2);
    public static final ValueEnum THREE = new ValueEnum(3);
    /** The browser problems dialog's results, in the order of its stats field. */
    public static final ValueEnum RELOAD = ZERO;
    public static final ValueEnum CANCEL = ONE;
    public static final ValueEnum ZERO_SWIPE = TWO;
    public static final ValueEnum TEMP_DISABLE_COMPRESSION = THREE;
    public final int value;

    @Override
    public int getValue() { return this.value; }

    /**
     * The constructor is public, so an instance built here is not the same object as a constant;
     * compare by value.
     */
    public ValueEnum(int value) {
        this.value = value;
    }

    /**
     * For example, fromInt(2) returns TWO, which is the same object as ZERO_SWIPE. Any value
     * outside 0 to 3 throws IllegalArgumentException.
     */
    @NonNullAnnotation
    public static final ValueEnum fromInt(int value) {
        switch (value) {
            case 0: return ZERO;
            case 1: return ONE;
            case 2: return TWO;
            case 3: return THREE;
            default:
                throw new IllegalArgumentException();
        }
    }
}
