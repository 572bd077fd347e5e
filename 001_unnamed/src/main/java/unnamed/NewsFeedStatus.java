package unnamed;

/**
 * Whether the news feed can be shown at all.
 */
public final class NewsFeedStatus {
    private NewsFeedStatus() {
    }

    // Nothing says what makes the feed unavailable beyond the active source: it is available.
    public static boolean isAvailable() {
        return true;
    }
}
