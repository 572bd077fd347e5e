package unnamed;

/**
 * The ad adapter of a video feed, which has no strip tracker.
 */
public class VideoFeedAdAdapter extends FeedAdAdapter {
    public VideoFeedAdAdapter(FeedItemList feed, FeedAdPullListener listener, CardListLoader section) {
        super(feed, listener, null, section);
    }
}
