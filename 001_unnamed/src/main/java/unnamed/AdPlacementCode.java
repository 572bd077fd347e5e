package unnamed;

/**
 * Integer-backed enum value whose fromInt returns the shared instances for values 0 through 7.
 */
public final class AdPlacementCode implements TaggedMessage.EnumValue {

    public static final AdPlacementCode ZERO   = new AdPlacementCode(0);
    public static final AdPlacementCode ONE    = new AdPlacementCode(1);
    public static final AdPlacementCode TWO    = new AdPlacementCode(2);
    public static final AdPlacementCode THREE  = new AdPlacementCode(3);
    public static final AdPlacementCode FOUR   = new AdPlacementCode(4);
    public static final AdPlacementCode FIVE   = new AdPlacementCode(5);
    public static final AdPlacementCode SIX    = new AdPlacementCode(6);
    public static final AdPlacementCode SEVEN  = new AdPlacementCode(7);

    @NonNullAnnotation
    public static final AdPlacementCode fromInt(int value) {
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

    public AdPlacementCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
