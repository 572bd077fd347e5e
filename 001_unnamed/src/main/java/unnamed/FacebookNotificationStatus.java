package unnamed;

/**
 * The state of Facebook notifications as the stats report records it.
 */
public final class FacebookNotificationStatus implements TaggedMessage.EnumValue {
    public static final FacebookNotificationStatus UNAVAILABLE = new FacebookNotificationStatus(0);
    public static final FacebookNotificationStatus DISABLED = new FacebookNotificationStatus(1);
    public static final FacebookNotificationStatus ACTIVE = new FacebookNotificationStatus(2);
    public static final FacebookNotificationStatus INACTIVE = new FacebookNotificationStatus(3);

    public final int value;

    public FacebookNotificationStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
