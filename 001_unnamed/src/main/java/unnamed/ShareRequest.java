package unnamed;

/**
 * Shares an item of one feed source.
 */
public class ShareRequest extends FeedRequest {
    public ShareRequest(DualSelectionCallback callback, FeedSource feedSource) {
        super(callback, feedSource, null);
    }
}
