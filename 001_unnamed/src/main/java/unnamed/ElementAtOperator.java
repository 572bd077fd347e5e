/*
 * Emits only the item at a given zero-based position of the source, or, if the source ends first,
 * falls back to a default value, an error or plain completion. Each downstream subscriber is
 * wrapped in ElementAtSubscriber, which counts items, requests unbounded demand and cancels
 * upstream once the target arrives. A done flag stops signals after a terminal one.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ElementAtOperator<T> extends SourceOperator<T, T> {
    public final T defaultValue;
    public final boolean errorOnEmpty;
    public final long index;

    public ElementAtOperator(final Flowable<T> source,
                             final long index,
                             final T defaultValue,
                             final boolean errorOnEmpty) {
        super(source);
        this.index = index;
        this.defaultValue = defaultValue;
        this.errorOnEmpty = errorOnEmpty;
    }

    @Override
    public void subscribeActual(final StreamSubscriber<? super T> s) {
        source.subscribe(new ElementAtSubscriber<T>(s, index, defaultValue, errorOnEmpty));
    }

    public static final class ElementAtSubscriber<T> extends BaseSubscriber<T> implements StreamSubscriber<T> {

        public final T defaultValue;
        public final boolean errorOnEmpty;
        public final long index;

        public ProgressCallback upstream;

        /**
         * Count of items passed over so far; it is compared with index before being incremented.
         */
        public long seen;

        public boolean done;

        public ElementAtSubscriber(final StreamSubscriber<? super T> actual,
                                    final long index,
                                    final T defaultValue,
                                    final boolean errorOnEmpty) {
            super(actual);
            this.index = index;
            this.defaultValue = defaultValue;
            this.errorOnEmpty = errorOnEmpty;
        }

        @Override
        public void onSubscribe(final ProgressCallback s) {
            if (SubscriptionUtils.setOnce(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
                // Demand is unbounded because every item must be counted, including those
                // discarded before the target.
                s.onProgress(Long.MAX_VALUE);
            }
        }

        @Override
        public void onError(final Throwable e) {
            if (done) {
                // A second error cannot go downstream after a terminal signal, so it is handed to
                // CoroutineUtils.onError instead.
                CoroutineUtils.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            // Reached only when the source ends before item number index; a null default means
            // there is no fallback value.
            T value = this.defaultValue;
            if (value == null) {
                if (errorOnEmpty) {
                    downstream.onError(new NoSuchElementException());
                } else {
                    downstream.onComplete();
                }
            } else {
                complete(value);
            }
        }

        @Override
        public void onNext(final T t) {
            if (done) {
                return;
            }
            long i = seen;
            // Example with index 2: items seen at 0 and 1 just advance the count, the third item
            // matches, upstream is cancelled and that item is emitted.
            if (i == index) {
                done = true;
                upstream.cancel();
                complete(t);
                return;
            }
            seen = i + 1;
        }

        @Override
        public void cancel() {
            super.cancel();
            upstream.cancel();
        }
    }
}
