package unnamed;

/**
 * What the user did on the news bar notification, as its stats event reports it.
 */
public enum NewsBarAction implements TaggedMessage.EnumValue {
    DEFAULT_ACTION(0),
    SECONDARY_ACTION(1),
    REFRESH(2);

    public final int value;

    NewsBarAction(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
