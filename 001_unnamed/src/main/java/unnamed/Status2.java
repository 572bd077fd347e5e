package unnamed;

/**
 * Integer-backed enum value whose fromInt returns the shared instances for values 0 through 7.
 */
public final class Status2 implements TaggedMessage.EnumValue {

    public static final Status2 ZERO   = new Status2(0);
    public static final Status2 ONE    = new Status2(1);
    public static final Status2 TWO    = new Status2(2);
    public static final Status2 THREE  = new Status2(3);
    public static final Status2 FOUR   = new Status2(4);
    public static final Status2 FIVE   = new Status2(5);
    public static final Status2 SIX    = new Status2(6);
    public static final Status2 SEVEN  = new Status2(7);

    @NonNullAnnotation
    public static final Status2 fromInt(int value) {
        switch (value) {
            case 0: return ZERO;
            case 1: return ONE;
            case 2: return TWO;
            case 3: return THREE;
            case 4: return FOUR;
            case 5: return FIVE;
            case 6: return SIX;
            case 7: return SEVEN;
            default: throw new IllegalArgumentException();
        }
    }

    public final int value;

    public Status2(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
