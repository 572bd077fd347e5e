/*
 * Seven constants carrying the ints 0 to 6 and implementing ProtoEnums.IntEnum: fromInt maps an
 * int to its shared instance and getValue maps it back. Instances obtained through fromInt can be
 * compared with ==, but the public constructor can make further instances with equal values that
 * are not identical.
 */
package unnamed;

public final class StatusCode4 implements ProtoEnums.IntEnum
{
    public static final StatusCode4 VALUE_0;
    public static final StatusCode4 VALUE_1;
    public static final StatusCode4 VALUE_2;
    public static final StatusCode4 VALUE_3;
    public static final StatusCode4 VALUE_4;
    public static final StatusCode4 VALUE_5;
    public static final StatusCode4 VALUE_6;
    public final int value;
    
    static {
        VALUE_0 = new StatusCode4(0);
        VALUE_1 = new StatusCode4(1);
        VALUE_2 = new StatusCode4(2);
        VALUE_3 = new StatusCode4(3);
        VALUE_4 = new StatusCode4(4);
        VALUE_5 = new StatusCode4(5);
        VALUE_6 = new StatusCode4(6);
    }
    
    public StatusCode4(final int value) {
        this.value = value;
    }
    
    @NonNullAnnotation
    public static final StatusCode4 fromInt(final int n) {
        switch (n) {
            default: {
                throw new IllegalArgumentException();
            }
            case 0: {
                return StatusCode4.VALUE_0;
            }
            case 1: {
                return StatusCode4.VALUE_1;
            }
            case 2: {
                return StatusCode4.VALUE_2;
            }
            case 3: {
                return StatusCode4.VALUE_3;
            }
            case 4: {
                return StatusCode4.VALUE_4;
            }
            case 5: {
                return StatusCode4.VALUE_5;
            }
            case 6: {
                return StatusCode4.VALUE_6;
            }
        }
    }
    
    @Override
    public int getValue() {
        return value;
    }
}
