package unnamed;

/**
 * The backend that serves the news feed. value is the code sent in pushes and intents; the
 * ordinal is what ModeStore saves.
 */
public enum FeedMode {
    None(0, "none"),
    Discover(1, "discover"),
    NewsFeed(2, "newsfeed");

    public final int value;
    public final String id;

    FeedMode(int value, String id) {
        this.value = value;
        this.id = id;
    }

    /**
     * Null for an unknown value.
     */
    public static FeedMode fromValue(int value) {
        for (FeedMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
