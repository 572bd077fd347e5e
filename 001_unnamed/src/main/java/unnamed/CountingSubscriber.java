/*
 * Abstract subscriber that forwards each item to downstream and counts it in emittedCount. The
 * subscription it is given goes to the SwitchableSubscription base through setSubscription. cancel
 * cancels both that base subscription and the separately held upstream one.
 */
package unnamed;

public abstract class CountingSubscriber<T, U> extends SwitchableSubscription implements StreamSubscriber<T> {
    public final ItemSubscriber<? super T> downstream;
    public final AbstractChannel<U> otherSource;
    public final ItemSubscription upstream;

    public long emittedCount;

    public CountingSubscriber(ItemSubscriber<? super T> downstream, AbstractChannel<U> otherSource,
            ItemSubscription upstream) {
        super(false);
        this.downstream = downstream;
        this.otherSource = otherSource;
        this.upstream = upstream;
    }

    @Override
    public final void onSubscribe(ItemSubscription s) {
        setSubscription(s);
    }

    @Override
    public final void onNext(T t) {
        ++emittedCount;
        downstream.onNext(t);
    }

    @Override
    public final void cancel() {
        super.cancel();
        upstream.cancel();
    }
}
