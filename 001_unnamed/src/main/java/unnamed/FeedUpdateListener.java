package unnamed;

/**
 * Hears each answer of the feed server: whether it brought new content and whether it came from
 * the cache.
 */
public interface FeedUpdateListener {
    void onFeedUpdated(boolean haveNewContent, boolean fromCache);
}
