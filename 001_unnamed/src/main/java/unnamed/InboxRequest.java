package unnamed;

/**
 * Loads the inbox of one feed source.
 */
public class InboxRequest extends FeedRequest {
    public InboxRequest(DualSelectionCallback callback, FeedSource feedSource) {
        super(callback, feedSource, null);
    }
}
