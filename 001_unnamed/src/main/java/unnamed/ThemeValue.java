package unnamed;

/**
 * The theme as the stats report records it.
 */
public final class ThemeValue implements TaggedMessage.EnumValue {
    public static final ThemeValue VALUE_0 = new ThemeValue(0);
    public static final ThemeValue VALUE_1 = new ThemeValue(1);
    public static final ThemeValue VALUE_2 = new ThemeValue(2);
    public static final ThemeValue VALUE_3 = new ThemeValue(3);
    public static final ThemeValue VALUE_4 = new ThemeValue(4);
    public static final ThemeValue VALUE_5 = new ThemeValue(5);
    public static final ThemeValue VALUE_6 = new ThemeValue(6);
    public static final ThemeValue VALUE_7 = new ThemeValue(7);

    public final int value;

    public ThemeValue(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
