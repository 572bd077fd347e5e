package unnamed;

/**
 * The stored "facebook_preload" state as the stats report records it.
 */
public final class FacebookPreloadStatus implements TaggedMessage.EnumValue {
    public static final FacebookPreloadStatus DEFAULT = new FacebookPreloadStatus(0);
    /** A state stored by an older version, which BinaryOSPTracking rewrites as MIGRATED. */
    public static final FacebookPreloadStatus LEGACY = new FacebookPreloadStatus(1);
    public static final FacebookPreloadStatus MIGRATED = new FacebookPreloadStatus(2);

    public final int value;

    public FacebookPreloadStatus(int value) {
        this.value = value;
    }

    public static FacebookPreloadStatus fromInt(int value) {
        return value == DEFAULT.value ? DEFAULT : value == LEGACY.value ? LEGACY
                : value == MIGRATED.value ? MIGRATED : new FacebookPreloadStatus(value);
    }

    @Override
    public int getValue() {
        return value;
    }
}
