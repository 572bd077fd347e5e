package unnamed;

/**
 * The data compression mode as the stats report records it.
 */
public final class NameTag implements TaggedMessage.EnumValue {
    public static final NameTag VALUE_0 = new NameTag(0);
    public static final NameTag VALUE_1 = new NameTag(1);
    public static final NameTag VALUE_2 = new NameTag(2);
    public static final NameTag VALUE_3 = new NameTag(3);

    public final int value;

    public NameTag(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
