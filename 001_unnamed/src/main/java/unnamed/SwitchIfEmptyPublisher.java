/*
 * Runs a completable source and, when it finishes, subscribes the same consumer to the fallback
 * publisher, so downstream receives the fallback's items after the source ends. One subscriber
 * object plays both roles: it gets the source's Disposable through onResult and the fallback's
 * subscription through onSubscribe. Requests made before the fallback subscription arrives are
 * kept in requested and passed on later by the deferred helpers. cancel tears down both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source and, once it completes, continues with the fallback Publisher.
 *
 * @param <R> the value type of elements
 * @see #subscribeActual
 */
public final class SwitchIfEmptyPublisher<R> extends Flowable<R> {

    public final CompletableSource source;

    public final Publisher<? extends R> fallback;

    public SwitchIfEmptyPublisher(CompletableSource source, Publisher<? extends R> other) {
        this.source = source;
        this.fallback = other;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super R> s) {
        SwitchIfEmptySubscriber<R> parent = new SwitchIfEmptySubscriber<>(s, fallback);
        ((Completable) this.source).subscribe(parent);
    }

    /**
     * The main consumer.
     */
    public static final class SwitchIfEmptySubscriber<R> extends AtomicReference<ProgressCallback>
            implements StreamSubscriber<R>, LoadListener, ProgressCallback {


        public final StreamSubscriber<? super R> downstream;

        /**
         * Set to null once it is used, so the second onFinished, which comes from the fallback
         * itself, completes downstream instead of subscribing again.
         */
        public Publisher<? extends R> fallback;

        public final AtomicLong requested;

        public Disposable upstream;

        public SwitchIfEmptySubscriber(StreamSubscriber<? super R> actual, Publisher<? extends R> other) {
            this.downstream = actual;
            this.fallback = other;
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            // Stores the fallback subscription in this reference only once, then requests whatever
            // amount has built up in requested.
            SubscriptionHelper.deferredSetOnce(this, requested, s);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onResult(Disposable d) {
            // Takes the source's disposable only once, then gives this object to downstream as its
            // subscription.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onFinished() {
            // Example: the source completes, so the fallback is cleared and subscribed; when the
            // fallback completes, fallback is null and downstream finishes.
            Publisher<? extends R> fallback = this.fallback;

            if (fallback == null) {
                downstream.onFinished();
            } else {
                this.fallback = null;

                fallback.subscribe(this);
            }
        }

        @Override
        public void onProgress(long n) {
            // Before the fallback subscribes, n is added to requested; after that it goes straight
            // to the subscription.
            SubscriptionHelper.deferredRequest(this, requested, n);
        }

        @Override
        public void onNext(R t) {
            downstream.onNext(t);
        }

        @Override
        public void cancel() {
            upstream.dispose();
            // Marking this reference cancelled also cancels a fallback subscription that arrives
            // later.
            SubscriptionHelper.cancel(this);
        }
    }
}
