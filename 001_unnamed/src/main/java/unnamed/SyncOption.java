package unnamed;

/**
 * Field 13 of the settings report; no code here sets it.
 */
public final class SyncOption implements TaggedMessage.EnumValue {

    public final int value;

    public SyncOption(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
