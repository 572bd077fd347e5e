/*
 * subscribeActual wraps the listener in a WrappedSubscriber and subscribes it to the Flowable. The
 * wrapper hands itself downstream as the Disposable, then requests without bound. Error or
 * completion marks it cancelled, so isDisposed is true after disposal or either terminal signal.
 */
package unnamed;

/**
 * Adapts a Flowable into a completion-only observable: items are dropped and only the terminal
 * signal reaches the listener.
 */
public final class PublisherWrapper<T> extends Completable implements SourceProvider<T> {
    public final Flowable<T> source;

    public PublisherWrapper(Flowable<T> source) {
        this.source = source;
    }

    @Override
    public Flowable<T> toSource() {
        // Converts back to a Flowable view of the same source through the assembly hook.
        return CoroutineUtils.onAssembly(new SourceOperator<>(source));
    }

    @Override
    public void subscribeActual(LoadListener s) {
        source.subscribeSink(new WrappedSubscriber<>(s));
    }


    public static final class WrappedSubscriber<T>
            implements StreamSubscriber<T>, Disposable {
        public ProgressCallback upstream;

        public final LoadListener downstream;

        public WrappedSubscriber(LoadListener downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            // Only a subscription that validateNext accepts is stored and used.
            if (SubscriptionHelper.validateNext(upstream, s)) {
                upstream = s;

                // The downstream gets its Disposable before any request, so it can dispose before
                // items start to flow.
                downstream.onResult(this);

                // Demand is unbounded, since every item is discarded anyway.
                s.onProgress(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // No-op
        }

        @Override
        public void onError(Throwable t) {
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onFinished();
        }

        @Override
        public void dispose() {
            // Cancels upstream first, then marks the wrapper disposed.
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }

}
