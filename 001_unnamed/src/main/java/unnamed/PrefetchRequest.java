package unnamed;

/**
 * Loads a feed ahead of its being shown; prefetch says whether it is a prefetch or a load.
 */
public class PrefetchRequest extends FeedRequest {
    public final Account2 account;
    public final boolean prefetch;

    public PrefetchRequest(DualSelectionCallback callback, FeedSource feedSource, Account2 account, boolean prefetch) {
        super(callback, feedSource, null);
        this.account = account;
        this.prefetch = prefetch;
    }
}
