package unnamed;

public final class SyncMode implements TaggedMessage.EnumValue {
    /**
     * Shared instances for the only three accepted values; fromInt returns these.
     */
    public static final SyncMode ZERO = new SyncMode(0);
    
    public static final SyncMode ONE = new SyncMode(1);
    
    public static final SyncMode TWO = new SyncMode(2);

    /**
     * Notification modes: Plain notifies quietly, Alert asks for the user's attention.
     */
    public static final SyncMode Plain = ZERO;

    public static final SyncMode Alert = ONE;
    
    public final int value;
    
    /**
     * Public constructor can create values outside 0 to 2 that fromInt would reject.
     */
    public SyncMode(int value) {
        this.value = value;
    }
    
    /**
     * Returns the SyncMode for the given value; throws IllegalArgumentException
     * for any value other than 0, 1 or 2.
     */
    @NonNullAnnotation
    public static final SyncMode fromInt(int value) {
        switch (value) {
            case 0: {
                return ZERO;
            }
            case 1: {
                return ONE;
            }
            case 2: {
                return TWO;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    @Override
    public int getValue() {
        return value;
    }
}
