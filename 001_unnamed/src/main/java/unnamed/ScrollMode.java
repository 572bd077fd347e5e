/*
 * Integer-backed enum value for tagged messages, with shared constants for 0, 1 and 2.
 */
package unnamed;

public final class ScrollMode implements TaggedMessage.EnumValue {

    public static final ScrollMode NONE = new ScrollMode(0);

    public static final ScrollMode SINGLE = new ScrollMode(1);

    public static final ScrollMode DOUBLE = new ScrollMode(2);

    public final int value;

    public ScrollMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Maps 0, 1 and 2 to the shared constants and throws IllegalArgumentException for any other
     * value.
     */
    public static final @NonNullAnnotation ScrollMode fromInt(int value) {
        switch (value) {
            case 0: return NONE;
            case 1: return SINGLE;
            case 2: return DOUBLE;
            default: throw new IllegalArgumentException();
        }
    }
}
