/*
 * Emits one fixed value to each subscriber through a ScalarSubscription, and returns the same
 * value from call for callers that check for ScalarCallable.
 */
package unnamed;

import io.reactivex.internal.fuseable.ScalarCallable;

public final class FlowableJust<T>
        extends Flowable<T>
        implements ScalarCallable<T> {

    public final T value;

    public FlowableJust(final T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> observer) {
        observer.onSubscribe(new ScalarSubscription(observer, value));
    }

    @Override
    public T call() {
        return value;
    }
}
