/*
 * SingleOrDefaultObserver subscribes to the source, holds the first item, and settles the single
 * result at completion; done blocks every signal after the first terminal one.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Signals the only item of the source, the default value if the source is empty,
 * or an error if the source has more than one item.
 *
 * @param <T> the input and output value type
 */
public final class SingleOrDefault<T> extends Observable2<T> {

    public final ObservableSource<? extends T> source;
    public final T defaultValue;

    public SingleOrDefault(ObservableSource<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> t) {
        source.subscribe(new SingleOrDefaultObserver<T>(t, defaultValue));
    }

    public static final class SingleOrDefaultObserver<T> implements RxObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final T defaultValue;

        public Disposable upstream;

        public boolean done;

        /**
         * Null means no item has arrived yet; onComplete clears it before signalling.
         */
        public T value;

        public SingleOrDefaultObserver(SingleObserver<? super T> actual, T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onResult(Disposable d) {
            // Accepts only one upstream Disposable. The downstream then receives this observer as
            // its Disposable, so dispose() reaches the upstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            if (done) {
                return;
            }
            // A second item disposes the upstream and ends the sequence with an
            // IllegalArgumentException; done turns later signals into no-ops.
            if (this.value != null) {
                done = true;
                upstream.dispose();
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }

            this.value = value;
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // Errors after termination go to CoroutineUtils.onError, because the downstream
                // has already received its terminal signal.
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

            T v = value;
            value = null;

            // Example: with no items and default 7, onSuccess(7) is sent; with no items and a null
            // default, the downstream gets a NoSuchElementException.
            if (v == null) {
                v = defaultValue;
            }
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean canDispose() {
            return upstream.canDispose();
        }
    }
}
