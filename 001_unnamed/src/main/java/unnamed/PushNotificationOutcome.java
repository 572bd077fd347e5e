package unnamed;

/**
 * Fixed set of integer codes from 0 to 9, shared as singleton instances.
 */
public final class PushNotificationOutcome
        implements TaggedMessage.EnumValue {

    public static final PushNotificationOutcome CODE_0 = new PushNotificationOutcome(0);
    public static final PushNotificationOutcome CODE_1 = new PushNotificationOutcome(1);
    public static final PushNotificationOutcome CODE_2 = new PushNotificationOutcome(2);
    public static final PushNotificationOutcome CODE_3 = new PushNotificationOutcome(3);
    public static final PushNotificationOutcome CODE_4 = new PushNotificationOutcome(4);
    public static final PushNotificationOutcome CODE_5 = new PushNotificationOutcome(5);
    public static final PushNotificationOutcome CODE_6 = new PushNotificationOutcome(6);
    public static final PushNotificationOutcome CODE_7 = new PushNotificationOutcome(7);
    public static final PushNotificationOutcome CODE_8 = new PushNotificationOutcome(8);
    public static final PushNotificationOutcome CODE_9 = new PushNotificationOutcome(9);
    /** What became of a push notification, as its stats event details it. */
    public static final PushNotificationOutcome QUEUED = CODE_0;
    public static final PushNotificationOutcome DUPLICATE = CODE_1;
    public static final PushNotificationOutcome DROPPED = CODE_2;
    public static final PushNotificationOutcome BACKEND_MISMATCH = CODE_3;
    public static final PushNotificationOutcome NEWS_DISABLED = CODE_4;
    public static final PushNotificationOutcome CHANNEL_DISABLED = CODE_5;
    public static final PushNotificationOutcome INVALID_DATA = CODE_6;
    public static final PushNotificationOutcome NOT_DISPLAYABLE = CODE_7;
    public final int value;

    /**
     * Public constructor: instances made here are not the shared constants, so compare by value,
     * not identity.
     */
    public PushNotificationOutcome(int value) {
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
    public static final PushNotificationOutcome fromInt(int value) {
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
