package unnamed;

/**
 * Told by a feed's load controller when the feed's items change; the feed's ad adapter reads the
 * items live, so a change needs no copy here.
 */
public class FeedAdPullListener implements PlaceholderListManager.Callback {
    /** Given as null by AdsManager. */
    public final Object owner;
    public final ArticleFactory adCache;
    public final AdContext channel;
    public FeedAdAdapter adapter;

    public FeedAdPullListener(Object owner, ArticleFactory adCache, AdContext channel) {
        this.owner = owner;
        this.adCache = adCache;
        this.channel = channel;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onRemoved(int count) {
    }
}
