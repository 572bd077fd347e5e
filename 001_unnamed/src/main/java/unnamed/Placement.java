package unnamed;

/**
 * Where the ad placement's stats were gathered, as the stats report records it.
 */
public final class Placement implements TaggedMessage.EnumValue {
    public static final Placement NONE = new Placement(0);
    public static final Placement DISCOVER = new Placement(1);
    public static final Placement NEWSFEED = new Placement(2);

    public final int value;

    public Placement(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
