package unnamed;

/**
 * The ad source of one article-page placement.
 */
public class FeedAdHolder implements FeedAdProvider {
    public final AdRequestFactory tile;
    public final ArticleFactory adCache;
    public final AdsManager.AdSlot adSource;
    public final AdUnitInfo unit;
    public final ImpressionTracker tracker;

    public FeedAdHolder(AdRequestFactory tile, ArticleFactory adCache, AdsManager.AdSlot adSource,
                        AdUnitInfo unit, ImpressionTracker tracker) {
        this.tile = tile;
        this.adCache = adCache;
        this.adSource = adSource;
        this.unit = unit;
        this.tracker = tracker;
    }

    /**
     * No view is built for an article-page ad yet, so the callback is not called.
     */
    @Override
    public void loadAd(Callback callback) {
    }

    @Override
    public boolean isEnabled() {
        return adSource.placement != null;
    }

    @Override
    public boolean isSameAdSlot(ViewController oldVc, ViewController newVc) {
        return oldVc == newVc;
    }

    @Override
    public TrackableView createAdParams() {
        return null;
    }
}
