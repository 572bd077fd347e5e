package unnamed;

/**
 * Which links the app is the default handler for, as the stats report records it: none, http
 * only (low), https only (medium) or both (high).
 */
public final class PrivacyLevel implements TaggedMessage.EnumValue {
    public static final PrivacyLevel LEVEL_NONE = new PrivacyLevel(0);
    public static final PrivacyLevel LEVEL_LOW = new PrivacyLevel(1);
    public static final PrivacyLevel LEVEL_MEDIUM = new PrivacyLevel(2);
    public static final PrivacyLevel LEVEL_HIGH = new PrivacyLevel(3);

    public final int value;

    public PrivacyLevel(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
