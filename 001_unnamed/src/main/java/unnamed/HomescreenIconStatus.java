package unnamed;

/**
 * Whether the Facebook home screen icon was added, as the stats report records it.
 */
public final class HomescreenIconStatus implements TaggedMessage.EnumValue {
    public static final HomescreenIconStatus NOT_TRACKED_LEGACY = new HomescreenIconStatus(0);
    public static final HomescreenIconStatus NOT_TRACKED = new HomescreenIconStatus(1);
    public static final HomescreenIconStatus ADDED = new HomescreenIconStatus(2);
    public static final HomescreenIconStatus NOT_ADDED = new HomescreenIconStatus(3);

    public final int value;

    public HomescreenIconStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
