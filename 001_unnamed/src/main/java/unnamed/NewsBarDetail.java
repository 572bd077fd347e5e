package unnamed;

/**
 * What a news bar stats event is about: a user interaction, or how a refresh went.
 */
public enum NewsBarDetail implements TaggedMessage.EnumValue {
    USER_INTERACTION(0),
    AUTO_REFRESH_STARTED(1),
    AUTO_REFRESH_NO_NEWS(2),
    REFRESH_NO_NEWS(3);

    public final int value;

    NewsBarDetail(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
