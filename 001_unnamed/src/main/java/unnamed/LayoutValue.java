package unnamed;

/**
 * The browser layout as the stats report records it.
 */
public final class LayoutValue implements TaggedMessage.EnumValue {
    public static final LayoutValue VALUE_1 = new LayoutValue(1);
    public static final LayoutValue VALUE_2 = new LayoutValue(2);

    public final int value;

    public LayoutValue(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
