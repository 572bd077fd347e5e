package unnamed;

/**
 * Wraps a protocol int taking values 0 to 4; fromInt hands back the shared constants, so equal
 * values compare identical.
 */
public final class IntEnumValue2
implements TaggedMessage.EnumValue {

    public static final IntEnumValue2 FOUR = new IntEnumValue2(4);
    public static final IntEnumValue2 ONE = new IntEnumValue2(1);
    public static final IntEnumValue2 THREE = new IntEnumValue2(3);
    public static final IntEnumValue2 TWO = new IntEnumValue2(2);
    public static final IntEnumValue2 ZERO = new IntEnumValue2(0);
    public final int value;

    public IntEnumValue2(int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final IntEnumValue2 fromInt(int value) {
        switch (value) {
            default: {
                throw new IllegalArgumentException();
            }
            case 4: {
                return FOUR;
            }
            case 3: {
                return THREE;
            }
            case 2: {
                return TWO;
            }
            case 1: {
                return ONE;
            }
            case 0:
        }
        return ZERO;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
