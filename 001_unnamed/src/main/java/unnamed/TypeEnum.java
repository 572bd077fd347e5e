/*
 * fromInt returns the shared ZERO or ONE instance for 0 or 1 and throws IllegalArgumentException
 * for any other number, such as 2. getValue returns the stored number. The public constructor can
 * still build values other than the two shared ones.
 */
package unnamed;

/**
 * Enum-like value with the numbers 0 and 1.
 */
public final class TypeEnum implements TaggedMessage.EnumValue {
    public static final TypeEnum ZERO = new TypeEnum(0);
    public static final TypeEnum ONE = new TypeEnum(1);
    public final int number;

    public TypeEnum(int value) {
        this.number = value;
    }

    /** Returns the value for the given number. */
    @NonNullAnnotation
    public static final TypeEnum fromInt(int val) {
        switch (val) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public int getValue() {
        return this.number;
    }
}
