/*
 * Turns a source stream into a single result. The only element is emitted if there is one,
 * otherwise the default value. When the stream is empty and no default is set, it fails with
 * NoSuchElementException if failOnEmpty is true, or simply completes if it is false. A second
 * element cancels the source and fails with IllegalArgumentException.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class FlowableSingle<T> extends UpstreamOperator<T, T> {

    public final T defaultValue;
    public final boolean failOnEmpty;

    public FlowableSingle(Flowable<T> source, T defaultValue, boolean failOnEmpty) {
        super(source);
        this.defaultValue = defaultValue;
        this.failOnEmpty = failOnEmpty;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> s) {
        // Each subscription gets its own subscriber holding the pending value and the done flag.
        source.subscribe(new SingleOrDefaultSubscriber<T>(s, defaultValue, failOnEmpty));
    }

    public static final class SingleOrDefaultSubscriber<T> extends DeferredValueSubscription<T> implements StreamSubscriber<T> {
        public final T defaultValue;
        public final boolean failOnEmpty;
        public ProgressCallback upstream;
        public boolean done;

        public SingleOrDefaultSubscriber(StreamSubscriber<? super T> actual, T defaultValue, boolean failOnEmpty) {
            super(actual);
            this.defaultValue = defaultValue;
            this.failOnEmpty = failOnEmpty;
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            if (SubscriptionChecks.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);

                // An unbounded request is needed because a second element can only be detected by
                // receiving it.
                s.onProgress(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // The stored value doubles as the "already seen" marker, so an earlier element
            // triggers the error here and the done flag blocks later signals.
            if (value != null) {
                done = true;
                upstream.cancel();
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }

            value = t;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // Errors that arrive after a terminal signal go to the global handler instead of
                // downstream.
                CoroutineUtils.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            T v = value;
            // The field is cleared before emission so the subscription no longer holds the
            // element.
            value = null;

            if (v == null) {
                v = defaultValue;
            }

            // This branch is reached only when no element arrived and the default is null.
            if (v == null) {
                if (failOnEmpty) {
                    downstream.onError(new NoSuchElementException());
                } else {
                    downstream.onComplete();
                }
            } else {
                complete(v);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            // Cancelling stops both the pending emission and the upstream source.
            upstream.cancel();
        }
    }
}
