/*
 * subscribeActual subscribes one ZipSingleObserver per index of a ZipCoordinator to each source.
 * The coordinator's AtomicInteger starts at the source count and goes down by one per success, and
 * the last success runs the zipper over the collected values. The first error, or a dispose, swaps
 * the counter to 0, so later signals are not delivered and the other observers are disposed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Waits until all sources in an array signal an onSuccess and calls a zipper
 * function with an array of these values to return a final value to signal to the downstream.
 *
 * @param <T> the type of the source values
 * @param <R> the result value type
 */
public final class SingleZipArray<T, R> extends Observable2<R> {

    public final RxSingleSource<? extends T>[] sources;

    public final ThrowingFunction<? super Object[], ? extends R> zipper;

    public SingleZipArray(RxSingleSource<? extends T>[] sources, ThrowingFunction<? super Object[], ? extends R> zipper) {
        this.sources = sources;
        this.zipper = zipper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        RxSingleSource<? extends T>[] sources = this.sources;
        int count = sources.length;

        // A single source skips the coordinator: its value is mapped through ZipFunction, which
        // wraps it in a one-element array for the zipper.
        if (count == 1) {
            ((Observable2) sources[0]).subscribe(new SingleMap.MapSingleObserver<>(observer, new ZipFunction()));
            return;
        }

        ZipCoordinator<T, R> parent = new ZipCoordinator<>(observer, count, zipper);

        // onSubscribe comes before any source subscription so the downstream can dispose early;
        // the loop checks canDispose() and stops once that has happened.
        observer.onSubscribe(parent);

        for (int i = 0; i < count; i++) {
            if (parent.canDispose()) {
                return;
            }
            RxSingleSource<? extends T> source = sources[i];

            // A null source fails the whole zip at its index and disposes the observers already
            // subscribed.
            if (source == null) {
                parent.onItemError(new NullPointerException("One of the sources is null"), i);
                return;
            }

            ((Observable2) source).subscribe(parent.observers[i]);
        }
    }

    public final class ZipFunction implements ThrowingFunction<T, R> {
        @Override
        public R apply(T t) throws Exception {
            R result = zipper.apply(new Object[]{t});
            Checks.requireNonNull(result, "The zipper returned a null value");
            return result;
        }
    }

    public static final class ZipCoordinator<T, R> extends AtomicInteger implements Disposable {

        public final SingleObserver<? super R> downstream;

        /**
         * One observer per source index, so each result lands in its own slot of values.
         */
        public final ZipSingleObserver<T>[] observers;

        public final Object[] values;

        public final ThrowingFunction<? super Object[], ? extends R> zipper;

        public ZipCoordinator(SingleObserver<? super R> observer, int n, ThrowingFunction<? super Object[], ? extends R> zipper) {
            super(n);
            this.downstream = observer;
            this.zipper = zipper;
            @SuppressWarnings("unchecked") ZipSingleObserver<T>[] o = new ZipSingleObserver[n];
            for (int i = 0; i < n; i++) {
                o[i] = new ZipSingleObserver<>(this, i);
            }
            this.observers = o;
            this.values = new Object[n];
        }

        public void onItemSuccess(T value, int index) {
            values[index] = value;

            // Example with 3 sources: the counter goes 3, 2, 1, and the third success, in any
            // order, takes it to 0 and calls the zipper. A zipper exception or a null result
            // reaches the downstream as onError after throwFatal.
            if (decrementAndGet() == 0) {
                R v;

                try {
                    v = zipper.apply(values);
                    Checks.requireNonNull(v, "The zipper returned a null value");
                } catch (Throwable e) {
                    CoroutineUtils.throwFatal(e);
                    downstream.onError(e);
                    return;
                }

                downstream.onSuccess(v);
            }
        }

        public void onItemError(Throwable e, int index) {
            // Only the caller that sees a positive count delivers the error, and the failing
            // observer itself is not disposed. A later error finds the counter at 0 and goes to
            // CoroutineUtils.onError.
            if (getAndSet(0) > 0) {
                ZipSingleObserver<T>[] observers = this.observers;
                int n = observers.length;
                for (int i = 0; i < index; i++) {
                    observers[i].disposeSelf();
                }
                for (int i = index + 1; i < n; i++) {
                    observers[i].disposeSelf();
                }
                downstream.onError(e);
            } else {
                CoroutineUtils.onError(e);
            }
        }

        @Override
        public void dispose() {
            if (getAndSet(0) > 0) {
                for (ZipSingleObserver<T> d : observers) {
                    d.disposeSelf();
                }
            }
        }

        @Override
        public boolean canDispose() {
            // True once the counter reaches 0, which happens after the final success, an error or
            // a dispose.
            return get() <= 0;
        }
    }

    public static final class ZipSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T> {

        public final ZipCoordinator<T, ?> parent;

        public final int index;

        public ZipSingleObserver(ZipCoordinator<T, ?> parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce keeps the first Disposable, which disposeSelf() later disposes.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T t) {
            parent.onItemSuccess(t, index);
        }

        @Override
        public void onError(Throwable e) {
            parent.onItemError(e, index);
        }

        public void disposeSelf() {
            DisposableHelper.dispose(this);
        }
    }
}
