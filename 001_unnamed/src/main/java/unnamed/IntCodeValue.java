package unnamed;

public final class IntCodeValue implements TaggedMessage.EnumValue {
    public static final IntCodeValue ZERO = new IntCodeValue(0);
    public static final IntCodeValue ONE = new IntCodeValue(1);

    public final int value;

    public IntCodeValue(int val) {
        value = val;
    }

    @Override
    public int getValue() {
        return value;
    }

    @NonNullAnnotation
    public static final IntCodeValue fromInt(int i) {
        switch (i) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
            default:
                throw new IllegalArgumentException();
        }
    }

}
