package unnamed;

/**
 * A single-post page of the home feed, built for one kind of feed card.
 */
public abstract class HomeFeed extends HomeFeedBase {
    public enum FeedType {
        NEWS_FEED_CLIP_POST_RELATED_CARD
    }

    public final FeedType feedType;

    public HomeFeed(AutoPlayScrollListener autoPlayManager, Post post, Navigator navigator,
                    FeedManager feedManager, FeedType feedType) {
        super(autoPlayManager, post, navigator, feedManager);
        this.feedType = feedType;
    }
}
