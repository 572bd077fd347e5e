package unnamed;

/**
 * Loads a feed ahead of its being shown; prefetch says whether it is a prefetch or a load.
 */
public class PrefetchRequest extends FeedRequest {
    public final NewsTabFeedSpec account;
    public final boolean prefetch;

    public PrefetchRequest(DualSelectionCallback callback, FeedSource feedSource, NewsTabFeedSpec account, boolean prefetch) {
        super(callback, feedSource, null);
        this.account = account;
        this.prefetch = prefetch;
    }
}
