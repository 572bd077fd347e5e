package unnamed;

/**
 * The stored "location_sharing_dialog_status" as the stats report records it.
 */
public final class LocationDialogStatus implements TaggedMessage.EnumValue {
    public static final LocationDialogStatus DEFAULT = new LocationDialogStatus(0);

    public final int value;

    public LocationDialogStatus(int value) {
        this.value = value;
    }

    public static LocationDialogStatus fromInt(int value) {
        return value == DEFAULT.value ? DEFAULT : new LocationDialogStatus(value);
    }

    @Override
    public int getValue() {
        return value;
    }
}
