package unnamed;

/**
 * An enum value of a stats record (field 8 of the failed page load record).
 */
public final class ListTag implements TaggedMessage.EnumValue {
    public final int value;

    public ListTag(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
