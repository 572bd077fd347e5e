package unnamed;

/**
 * The stored "facebook_preload" state as the stats report records it.
 */
public final class FacebookPreloadStatus implements TaggedMessage.EnumValue {
    public static final FacebookPreloadStatus DEFAULT = new FacebookPreloadStatus(0);

    public final int value;

    public FacebookPreloadStatus(int value) {
        this.value = value;
    }

    public static FacebookPreloadStatus fromInt(int value) {
        return value == DEFAULT.value ? DEFAULT : new FacebookPreloadStatus(value);
    }

    @Override
    public int getValue() {
        return value;
    }
}
