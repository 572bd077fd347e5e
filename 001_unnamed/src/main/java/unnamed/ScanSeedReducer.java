/*
 * Implements a seeded scan. For every subscriber it obtains a fresh seed from seedSupplier and
 * emits that seed as soon as the upstream subscription arrives. It then folds each upstream item
 * into the running state with the accumulator and emits every new state. A failing or null seed
 * ends that subscriber with an error before the source is subscribed; a failing accumulator
 * disposes upstream and errors downstream. The done flag stops all signals after a terminal event.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Emits a seed value computed per observer, then each value accumulated from it.
 *
 * @param <T> the source value type
 * @param <R> the result value type
 */
public final class ScanSeedReducer<T, R> extends SingleSourceAdapter<T, R> {

    public final ThrowingBiFunction<R, ? super T, R> accumulator;

    public final Callable<R> seedSupplier;

    public ScanSeedReducer(ObservableSource<T> source, Callable<R> seedSupplier, ThrowingBiFunction<R, ? super T, R> accumulator) {
        super(source);
        this.accumulator = accumulator;
        this.seedSupplier = seedSupplier;
    }

    @Override
    public void subscribeActual(RxObserver<? super R> t) {

        R r;

        try {
            // The seed is requested once per subscription, so each subscriber folds from its own
            // state.
            r = Checks.requireNonNull(seedSupplier.call(), "The seed supplied is null");
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            // The observer must receive onSubscribe before onError, so an empty disposable is
            // handed over first.
            t.onSubscribe(EmptyDisposable.INSTANCE);
            t.onError(e);
            return;
        }

        source.subscribe(new ScanSeedObserver<>(t, accumulator, r));
    }

    public static final class ScanSeedObserver<T, R> implements RxObserver<T>, Disposable {

        public final RxObserver<? super R> downstream;

        public final ThrowingBiFunction<R, ? super T, R> accumulator;

        public R state;

        public Disposable upstream;

        public boolean done;

        public ScanSeedObserver(RxObserver<? super R> actual, ThrowingBiFunction<R, ? super T, R> accumulator, R seed) {
            this.downstream = actual;
            this.accumulator = accumulator;
            this.state = seed;
        }

        @Override
        public void onSubscribe(Disposable s) {
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
                // The seed goes out right after downstream receives this observer as its
                // disposable, before any upstream item. With seed 0 and a summing accumulator,
                // items 1 and 2 yield 0, 1, 3.
                downstream.onNext(state);
            }
        }

        @Override
        public boolean canDispose() {
            return upstream.canDispose();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                CoroutineUtils.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onNext(T param) {
            if (done) {
                return;
            }

			R r;
            try {
                r = Checks.requireNonNull(accumulator.apply(state, param), "The accumulator returned a null value");
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            state = r;

            downstream.onNext(r);
        }
    }
}
