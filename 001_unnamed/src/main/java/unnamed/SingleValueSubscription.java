/*
 * Delivers one fixed value to a subscriber, either pushed on the first valid request or pulled
 * through poll in fusion mode. The atomic int holds the state: HAS_REQUEST before delivery,
 * HAS_VALUE once the value is taken or cleared, and CANCELLED after cancel.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class SingleValueSubscription<T> extends AtomicInteger implements OfferableQueue<T> {

    static final int HAS_REQUEST = 0;
    static final int HAS_VALUE = 1;
    static final int CANCELLED = 2;

    public final StreamSubscriber<? super T> downstream;

    public final T value;

    public SingleValueSubscription(StreamSubscriber<? super T> downstream, T value) {
        this.downstream = downstream;
        this.value = value;
    }

    @Override
    public int requestFusion(int mode) {
        // Grants only bit 1 of the requested mode: mode 3 gives 1, mode 2 gives 0.
        return mode & 1;
    }

    @Override
    public void onProgress(long n) {
        if (SubscriptionHelper.validate(n)) {
            // The compare-and-set lets only one request emit; onComplete is skipped if the
            // subscriber cancelled during onNext.
            if (compareAndSet(HAS_REQUEST, HAS_VALUE)) {
                StreamSubscriber<? super T> subscriber = downstream;
                subscriber.onNext(value);
                if (get() != CANCELLED) {
                    subscriber.onComplete();
                }
            }
        }
    }

    @Override
    public void cancel() {
        lazySet(CANCELLED);
    }

    @Override
    public void clear() {
        lazySet(HAS_VALUE);
    }

    @Override
    public boolean isEmpty() {
        // Empty once the value has been taken or cleared, or after a cancel.
        return get() != HAS_REQUEST;
    }

    @Override
    public boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public T poll() {
        if (get() == HAS_REQUEST) {
            lazySet(HAS_VALUE);
            return value;
        }
        return null;
    }
}
