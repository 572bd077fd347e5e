package unnamed;

/**
 * The download speed mode as the stats report records it.
 */
public final class SpeedMode implements TaggedMessage.EnumValue {

    public final int value;

    public SpeedMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
