/*
 * An integer-backed enum value for tagged messages, with shared constants for 0 and 1.
 */
package unnamed;

public final class ResultCode implements TaggedMessage.EnumValue {
    public static final ResultCode ONE = new ResultCode(1);
    public static final ResultCode ZERO = new ResultCode(0);
    public final int value;

    public ResultCode(int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final ResultCode fromInt(int value) {
        switch (value) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
