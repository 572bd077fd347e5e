package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delivers one value and completion to its subscriber on the first positive request.
 */
public final class ScalarSubscription<T> extends AtomicInteger implements ProgressCallback {
    private static final int NO_REQUEST = 0;
    private static final int REQUESTED = 1;
    private static final int CANCELLED = 2;

    public final StreamSubscriber<? super T> subscriber;
    public final T value;

    public ScalarSubscription(StreamSubscriber<? super T> subscriber, T value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    @Override
    public void onProgress(long n) {
        if (n <= 0) {
            return;
        }
        if (compareAndSet(NO_REQUEST, REQUESTED)) {
            subscriber.onNext(value);
            if (get() != CANCELLED) {
                subscriber.onComplete();
            }
        }
    }

    @Override
    public void cancel() {
        set(CANCELLED);
    }
}
