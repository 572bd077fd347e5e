/*
 * Maps the integers 0, 1 and 2 to three shared CodeEnum constants and back again through getValue.
 */
package unnamed;

public final class CodeEnum implements TaggedMessage.EnumValue
{
    public final int value;

    public static final CodeEnum ZERO;
    public static final CodeEnum ONE;
    public static final CodeEnum TWO;

    public CodeEnum(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return this.value;
    }

    @NonNullAnnotation
    public static final CodeEnum fromInt(int value)
    {
        // Any other value, negative or above 2, throws IllegalArgumentException instead of
        // returning null.
        switch (value)
        {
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

    static
    {
        // These are set during class initialization, which finishes before the static fromInt can
        // run, so fromInt never returns an unset constant.
        ZERO = new CodeEnum(0);
        ONE = new CodeEnum(1);
        TWO = new CodeEnum(2);
    }
}
