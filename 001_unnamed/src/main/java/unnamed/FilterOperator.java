/*
 * FilterSubscriber sits between the source and the downstream subscriber. It forwards terminal
 * events, requests and cancels unchanged, and runs the predicate only until it first returns
 * false. Each item it drops is made up by requesting one more from upstream, so downstream demand
 * is spent only on forwarded items.
 */
package unnamed;

/**
 * Skips the items emitted by the source while the predicate holds, then emits all remaining items.
 *
 * @param <T> the value type
 */
public final class FilterOperator<T> extends SourceOperator<T, T> {

    public final ItemPredicate<? super T> predicate;

    public FilterOperator(Flowable<T> source, ItemPredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> s) {
        source.subscribe(new FilterSubscriber<>(s, predicate));
    }

    public static final class FilterSubscriber<T> implements StreamSubscriber<T>, ProgressCallback {

        public final StreamSubscriber<? super T> downstream;

        public final ItemPredicate<? super T> filterPredicate;

        public ProgressCallback upstream;

        /**
         * Latches to true at the first item the predicate rejects; from then on the predicate is
         * no longer called.
         */
        public boolean done;

        public FilterSubscriber(StreamSubscriber<? super T> actual, ItemPredicate<? super T> predicate) {
            this.downstream = actual;
            this.filterPredicate = predicate;
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            // Only the first upstream is kept and announced downstream; requests and cancels from
            // downstream then pass through this subscriber.
            if (SubscriptionHelper.setOnce(upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onProgress(long n) {
            upstream.onProgress(n);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                downstream.onNext(t);
            } else {
                boolean b;

                try {
                    b = filterPredicate.test(t);
                } catch (Throwable e) {
                    // After throwFatal, the upstream is cancelled before the error goes
                    // downstream, so the source stops emitting and no further items are tested.
                    CoroutineUtils.throwFatal(e);
                    upstream.cancel();
                    downstream.onError(e);
                    return;
                }

                if (b) {
                    // A skipped item used up one unit of demand without reaching downstream, so
                    // one more is requested. Example: downstream requests 2, the source emits 1,
                    // 2, 3 and the predicate is x < 3. Then 1 and 2 are skipped with two refills,
                    // and 3 is forwarded and sets done.
                    upstream.onProgress(1);
                } else {
                    done = true;
                    downstream.onNext(t);
                }
            }

        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
