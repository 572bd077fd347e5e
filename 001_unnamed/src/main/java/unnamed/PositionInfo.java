package unnamed;

/**
 * The ad provider as the stats messages record it, numbered in the order AdProvider lists them.
 */
public final class PositionInfo implements TaggedMessage.EnumValue {
    public static final PositionInfo FACEBOOK_RTB = new PositionInfo(0);
    public static final PositionInfo FACEBOOK = new PositionInfo(1);
    public static final PositionInfo ADMOB = new PositionInfo(2);
    public static final PositionInfo YANDEX = new PositionInfo(3);
    public static final PositionInfo MOBVISTA = new PositionInfo(4);
    public static final PositionInfo MYTARGET = new PositionInfo(5);
    public static final PositionInfo ADX = new PositionInfo(6);
    public static final PositionInfo GOOGLE_TAG = new PositionInfo(7);
    public static final PositionInfo FACEBOOK_TAG = new PositionInfo(8);
    public static final PositionInfo GB_ONLINE = new PositionInfo(9);
    public static final PositionInfo GB = new PositionInfo(10);

    public final int value;

    public PositionInfo(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
