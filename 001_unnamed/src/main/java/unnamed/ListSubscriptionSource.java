/*
 * Value loader that turns updates from a FeedStorage into CitySubscriptions results. Each load()
 * creates a Subscriber, which registers itself with the storage when constructed and forwards
 * every value until cancelled.
 */
package unnamed;

public class ListSubscriptionSource extends ValueLoader<CitySubscriptions> {
    public final FeedStorage source;

    public ListSubscriptionSource(NetworkStateTracker m, FeedStorage source) {
        super(m);
        this.source = source;
    }

    @Override
    public ValueLoader.PendingCancel load(ValueLoader.ResultCallback c1) {
        return new Subscriber(c1);
    }

    public class Subscriber implements ValueLoader.PendingCancel, AccountListener {
        public final ValueLoader.ResultCallback<CitySubscriptions> callback;
        public boolean cancelled;

        public Subscriber(ValueLoader.ResultCallback<CitySubscriptions> callback) {
            this.callback = callback;
            source.addListener(this);
        }

        @Override
        public void cancel() {
            // Cancelling only sets the flag; the subscriber stays registered, and onValue drops
            // later values.
            cancelled = true;
        }

        public void release() {
            reset();
        }

        @Override
        public void onValue(Object m) {
            // The value must be a PageDescriptor or null; null is passed on as a null result
            // rather than wrapped.
            PageDescriptor descriptor = (PageDescriptor) m;
            if (!cancelled) {
                callback.onResult(descriptor != null ? new CitySubscriptions(descriptor) : null);
            }
        }
    }
}
