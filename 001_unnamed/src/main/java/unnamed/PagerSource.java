package unnamed;

/**
 * The categories of the stored feed as the category pager shows them.
 */
public class PagerSource extends ValueLoader<CitySubscriptions> {
    public final FeedStorage storage;

    public PagerSource(NetworkStateTracker networkStateTracker, FeedStorage storage) {
        super(networkStateTracker);
        this.storage = storage;
    }

    @Override
    public PendingCancel load(final ResultCallback<CitySubscriptions> resultCallback) {
        final AccountListener<PageDescriptor> listener = new AccountListener<PageDescriptor>() {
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
        storage.addListener(listener);
        return null;
    }
}
