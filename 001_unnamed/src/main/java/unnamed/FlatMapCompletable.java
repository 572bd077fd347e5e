/*
 * Maps each upstream item to a completable source, subscribes to each one, and signals downstream
 * once the upstream and all inner sources have finished. FlatMapMainObserver counts active parts
 * in its own AtomicInteger, and whichever call brings the count to 0 sends the final signal.
 * Errors are gathered in an AtomicThrowable. With delayErrors they wait for that final signal;
 * otherwise the first one disposes everything and goes downstream at once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each upstream item into a Completable, subscribes to them
 * and waits for all of them to complete.
 *
 * @param <T> the upstream element type
 */
public final class FlatMapCompletable<T> extends Completable implements ObservableConverter<T> {

    public final ObservableSource<T> source;

    public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

    public final boolean delayErrors;

    public FlatMapCompletable(ObservableSource<T> source,
                              ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public Observable<T> toObservable() {
        return CoroutineUtils.simpleClassName(new ObservableFlatMapCompletable<>(source, mapper, delayErrors));
    }

    @Override
    public void subscribeActual(LoadListener observer) {
        source.subscribe(new FlatMapMainObserver<>(observer, mapper, delayErrors));
    }

    public static final class FlatMapMainObserver<T>
            extends AtomicInteger
            implements Disposable, RxObserver<T> {

        public final LoadListener downstream;

        public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

        public final CompositeDisposable observers;

        public final boolean delayErrors;

        public final AtomicThrowable errors;

        public Disposable upstream;

        public volatile boolean disposed;

        public FlatMapMainObserver(LoadListener observer,
                                   ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
            this.downstream = observer;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.observers = new CompositeDisposable();
            // The starting 1 stands for the upstream itself, which is removed again by its own
            // onComplete or delayed onError.
            this.lazySet(1);
        }

        @Override
        public void onResult(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onResult(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            CompletableSource cs;

            try {
                cs = Checks.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                // After throwFatal, the upstream is disposed so no further items arrive, and the
                // mapping failure then takes the normal error path.
                CoroutineUtils.throwFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            // Counted before subscribing, so an inner source that finishes synchronously can't
            // drop the count to 0 while the upstream is still active.
            getAndIncrement();

            InnerObserver inner = new InnerObserver();

            if (!disposed && observers.b(inner)) {
                ((Completable) cs).subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (errors.addThrowable(e)) {
                if (delayErrors) {
                    // With delayErrors the failing part counts as finished, and the gathered
                    // errors are sent only when the last part ends.
                    if (decrementAndGet() == 0) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                } else {
                    dispose();
                    // getAndSet(0) both zeroes the count and checks that it was still positive, so
                    // only one error reaches downstream; later decrements go below 0 and never
                    // match the == 0 test.
                    if (getAndSet(0) > 0) {

                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                }
            } else {
                // When errors no longer accepts the throwable, it goes to CoroutineUtils.onError
                // instead of downstream.
                CoroutineUtils.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (decrementAndGet() == 0) {
                // Errors kept back under delayErrors are reported here instead of a normal
                // completion.
                Throwable ex = errors.terminate();
                if (ex != null) {
                    downstream.onError(ex);
                } else {
                    downstream.onFinished();
                }
            }
        }

        @Override
        public void dispose() {
            // Set first so that onSuccess stops subscribing new inner sources.
            disposed = true;
            upstream.dispose();
            observers.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        /**
         * Holds the disposable of one inner completable source and forwards its end to the main
         * observer, after first passing itself to observers.c.
         */
        public final class InnerObserver extends AtomicReference<Disposable>
                implements LoadListener, Disposable {

            @Override
            public void onResult(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onError(Throwable e) {
                observers.c(this);
                FlatMapMainObserver.this.onError(e);
            }

            @Override
            public void onFinished() {
                observers.c(this);
                FlatMapMainObserver.this.onComplete();
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }
        }
    }
}
