package unnamed;

/**
 * Enum-like value type with fixed instances for 0 to 5 that maps integers to shared constants.
 */
public final class EventSource implements TaggedMessage.EnumValue {
    public static final EventSource ZERO;
    public static final EventSource ONE;
    public static final EventSource TWO;
    public static final EventSource THREE;
    public static final EventSource FOUR;
    public static final EventSource REFRESHED;
    /** What happened to a push notification, as its stats event reports it. */
    public static final EventSource CLICKED;
    public static final EventSource RECEIVED;
    public static final EventSource SHOWN;
    public static final EventSource FAILED;
    public static final EventSource HANDLED;
    public final int value;

    static {
        ZERO = new EventSource(0);
        ONE = new EventSource(1);
        TWO = new EventSource(2);
        THREE = new EventSource(3);
        FOUR = new EventSource(4);
        REFRESHED = new EventSource(5);
        CLICKED = ZERO;
        RECEIVED = TWO;
        SHOWN = THREE;
        FAILED = FOUR;
        HANDLED = ONE;
    }

    public EventSource(int value) {
        super();
        this.value = value;
    }

    /**
     * Returns the shared constant for 0 to 5 and throws IllegalArgumentException for any other
     * value, so unknown values are never mapped silently.
     */
    @NonNullAnnotation public static EventSource fromInt(int i) {
        switch(i) {
            case 0: {
                return EventSource.ZERO;
            }
            case 1: {
                return EventSource.ONE;
            }
            case 2: {
                return EventSource.TWO;
            }
            case 3: {
                return EventSource.THREE;
            }
            case 4: {
                return EventSource.FOUR;
            }
            case 5: {
                return EventSource.REFRESHED;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    @Override public int getValue() {
        return this.value;
    }
}
