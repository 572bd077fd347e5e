/*
 * Int value type for 0 and 1 that serves as a TaggedMessage.EnumValue, with shared constants that
 * the factory hands out.
 */
package unnamed;

public final class BinaryValue implements TaggedMessage.EnumValue {
    public static final BinaryValue ZERO;
    public static final BinaryValue ONE;
    public final int value;

    static {
        ZERO = new BinaryValue(0);
        ONE = new BinaryValue(1);
    }

    public BinaryValue(int value) {
        super();
        this.value = value;
    }

    /**
     * Returns the shared constant for 0 or 1 and throws for any other int, so fromInt(2) fails;
     * the public constructor can still make other instances.
     */
    @NonNullAnnotation
    public static BinaryValue fromInt(int i) {
        switch(i) {
            case 0: {
                return BinaryValue.ZERO;
            }
            case 1: {
                return BinaryValue.ONE;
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
