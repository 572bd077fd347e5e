/*
 * Enum-like value type with three shared constants, ZERO, ONE and TWO, for the integers 0 to 2.
 * fromInt returns the matching constant and throws IllegalArgumentException for any other value,
 * such as 3 or -1.
 */
package unnamed;

public final class SourceFileRef implements TaggedMessage.EnumValue {
    public final int value;
    @NonNullAnnotation
    public static final SourceFileRef fromInt(int i) {
        if (i != 0){
            if (i != 1){
                if (i == 2)
                    return TWO;
                throw new IllegalArgumentException();
            } else {
                return ONE;
            }
        } else
            return ZERO;
    }

    @Override //EnumValue
    public int getValue(){
        return value;
    }

    public static final SourceFileRef ZERO = new SourceFileRef(0);
    public static final SourceFileRef ONE = new SourceFileRef(1);
    public static final SourceFileRef TWO = new SourceFileRef(2);

    /**
     * The public constructor can create further instances outside that set, and fromInt never
     * returns them.
     */
    public SourceFileRef(int value) {
        this.value = value;
    }
}
