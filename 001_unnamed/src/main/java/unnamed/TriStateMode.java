/*
 * Enum-like value type with three shared instances for 0, 1 and 2. fromInt returns the matching
 * shared instance and throws IllegalArgumentException for any other int, and getValue returns the
 * stored number.
 */
package unnamed;

public final class TriStateMode implements TaggedMessage.EnumValue {
    public final int value;

    public static final TriStateMode ZERO = new TriStateMode(0);

    public static final TriStateMode ONE = new TriStateMode(1);

    public static final TriStateMode TWO = new TriStateMode(2);

    public TriStateMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @NonNullAnnotation
    public static final TriStateMode fromInt(int v) {
        switch (v) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
            case 2:
                return TWO;
            default:
                throw new IllegalArgumentException();
        }
    }
}
