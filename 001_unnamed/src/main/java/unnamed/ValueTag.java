package unnamed;

/**
 * Where a failed page load came from, as the stats record stores it.
 */
public final class ValueTag implements TaggedMessage.EnumValue {
    public static final ValueTag EXTERNAL = new ValueTag(1);

    public final int value;

    public ValueTag(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
