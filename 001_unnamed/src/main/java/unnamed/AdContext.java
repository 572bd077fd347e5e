package unnamed;

/**
 * Where an ad is shown: the feed backend it appears in and whether that is the main feed.
 */
public interface AdContext {
    FeedMode getType();

    boolean isEnabled();
}
