package unnamed;

/**
 * Fixed set of integer codes from 0 to 9, shared as singleton instances.
 */
public final class StatusCode2
        implements TaggedMessage.EnumValue {

    public static final StatusCode2 CODE_0 = new StatusCode2(0);
    public static final StatusCode2 CODE_1 = new StatusCode2(1);
    public static final StatusCode2 CODE_2 = new StatusCode2(2);
    public static final StatusCode2 CODE_3 = new StatusCode2(3);
    public static final StatusCode2 CODE_4 = new StatusCode2(4);
    public static final StatusCode2 CODE_5 = new StatusCode2(5);
    public static final StatusCode2 CODE_6 = new StatusCode2(6);
    public static final StatusCode2 CODE_7 = new StatusCode2(7);
    public static final StatusCode2 CODE_8 = new StatusCode2(8);
    public static final StatusCode2 CODE_9 = new StatusCode2(9);
    /** What became of a push notification, as its stats event details it. */
    public static final StatusCode2 QUEUED = CODE_0;
    public static final StatusCode2 DUPLICATE = CODE_1;
    public static final StatusCode2 DROPPED = CODE_2;
    public static final StatusCode2 BACKEND_MISMATCH = CODE_3;
    public static final StatusCode2 NEWS_DISABLED = CODE_4;
    public static final StatusCode2 CHANNEL_DISABLED = CODE_5;
    public static final StatusCode2 INVALID_DATA = CODE_6;
    public static final StatusCode2 NOT_DISPLAYABLE = CODE_7;
    public final int value;

    /**
     * Public constructor: instances made here are not the shared constants, so compare by value,
     * not identity.
     */
    public StatusCode2(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Called by reflection, so its name and signature must stay the same.
     */
    @UsedByReflection
    public static final StatusCode2 fromInt(int value) {
        // Returns the shared instance so identity checks work for codes from 0 to 9.
        switch (value) {
            case 0:
                return CODE_0;
            case 1:
                return CODE_1;
            case 2:
                return CODE_2;
            case 3:
                return CODE_3;
            case 4:
                return CODE_4;
            case 5:
                return CODE_5;
            case 6:
                return CODE_6;
            case 7:
                return CODE_7;
            case 8:
                return CODE_8;
            case 9:
                return CODE_9;
        }
        // Any code outside 0 to 9 is rejected instead of being wrapped.
        throw new IllegalArgumentException();
    }
}
