package unnamed;

/**
 * The categories of the stored feed as the category pager shows them.
 */
public class PagerSource extends ValueLoader<CitySubscriptions> {
    public final FeedStorage storage;
    /** The storage's listener, kept here: a loader holds its listeners weakly. */
    public AccountListener<PageDescriptor> storageListener;

    public PagerSource(NetworkStateTracker networkStateTracker, FeedStorage storage) {
        super(networkStateTracker);
        this.storage = storage;
    }

    @Override
    public PendingCancel load(final ResultCallback<CitySubscriptions> resultCallback) {
        storageListener = new AccountListener<PageDescriptor>() {
            @Override
            public void onValue(PageDescriptor descriptor) {
                resultCallback.onResult(descriptor == null ? null : new CitySubscriptions(descriptor));
            }

            @Override
            public void onReset() {
                // Saved categories reset the storage; the subscriptions are loaded again.
                reset();
            }
        };
        storage.addListener(storageListener);
        return null;
    }
}
