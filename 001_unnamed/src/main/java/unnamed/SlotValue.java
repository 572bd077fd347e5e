package unnamed;

/**
 * Wire enum for the loader a tab's view type runs on; EMPTY stands for a tab without a view type.
 */
public enum SlotValue implements TaggedMessage.EnumValue {
    EMPTY(0),
    OBML(1),
    TURBO(2),
    DIRECT(3),
    READER(4);

    public final int value;

    SlotValue(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
