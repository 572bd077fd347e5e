package unnamed;

/**
 * The stored "location_sharing_status" as the stats report records it.
 */
public final class LocationSharingStatus implements TaggedMessage.EnumValue {
    public static final LocationSharingStatus DEFAULT = new LocationSharingStatus(0);

    public final int value;

    public LocationSharingStatus(int value) {
        this.value = value;
    }

    public static LocationSharingStatus fromInt(int value) {
        return value == DEFAULT.value ? DEFAULT : new LocationSharingStatus(value);
    }

    @Override
    public int getValue() {
        return value;
    }
}
