/*
 * Int-backed enum value for TaggedMessage, with the codes 0 to 4 held as shared constants.
 */
package unnamed;

public final class ValueCode implements TaggedMessage.EnumValue {
    public static final ValueCode FOUR = new ValueCode(4);
    public static final ValueCode ONE = new ValueCode(1);
    public static final ValueCode THREE = new ValueCode(3);
    public static final ValueCode TWO = new ValueCode(2);
    public static final ValueCode ZERO = new ValueCode(0);
    public final int value;

    public ValueCode(int i) {
        value = i;
    }

    @NonNullAnnotation
    public static final ValueCode fromInt(int i) {
        switch (i) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
            case 2:
                return TWO;
            case 3:
                return THREE;
            case 4:
                return FOUR;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
