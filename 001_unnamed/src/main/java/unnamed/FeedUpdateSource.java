package unnamed;

/**
 * Who chose the news categories last; value is what the preferences store. The order counts: the
 * ordinals of DEFAULT_VALUES (1) and PUSH_DATA (2) mark a choice that pushed configuration may
 * replace.
 */
public enum FeedUpdateSource {
    USER(0), DEFAULT_VALUES(1), PUSH_DATA(2);

    public final int value;

    FeedUpdateSource(int value) {
        this.value = value;
    }
}
