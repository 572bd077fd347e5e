/*
 * Chains two asynchronous single-result sources. When the upstream succeeds, the mapper turns its
 * value into an inner source, and the inner source's result, error or completion passes straight
 * to the downstream callback. Upstream errors and empty completion also pass through unchanged.
 * FlatMapMaybeObserver keeps the upstream Disposable in a field and the inner one in its own
 * AtomicReference, so dispose() reaches both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class MaybeFlatMap<T, R>
        extends SourceTransform<T, R> {

    public final ThrowingFunction<? super T, ? extends ResultSource<? extends R>>
            mapper;

    public MaybeFlatMap(ResultSource<T> source,
                        ThrowingFunction<? super T, ? extends ResultSource<? extends R>> mapper) {
        super(source);
        this.mapper = mapper;
    }

    /**
     * Each subscriber gets its own observer; the source must be an AbstractResultSource for the
     * cast to hold.
     */
    @Override
    public void subscribeActual(ResultCallback<? super R> observer) {
        ((AbstractResultSource<T>) source).subscribe(new FlatMapMaybeObserver<T, R>(observer, mapper));
    }

    public static final class FlatMapMaybeObserver<T, R>
            extends AtomicReference<Disposable>
            implements ResultCallback<T>, Disposable {

        public final ResultCallback<? super R>
                downstream;

        public final ThrowingFunction<? super T, ? extends ResultSource<? extends R>>
                mapperFunction;

        public Disposable upstreamDisposable;

        public FlatMapMaybeObserver(
                ResultCallback<? super R> actual,
                ThrowingFunction<? super T, ? extends ResultSource<? extends R>> mapper) {
            this.downstream = actual;
            this.mapperFunction = mapper;
        }

        @Override
        public void dispose() {
            // Disposes the inner reference first, then the upstream subscription.
            DisposableHelper.dispose(this);
            upstreamDisposable.dispose();
        }

        @Override
        public boolean canDispose() {
            // Reports whether the inner reference holds the disposed marker; onSuccess checks this
            // to avoid subscribing after dispose().
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream gets this observer as its Disposable only when validate accepts the
            // new upstream subscription.
            if (DisposableHelper.validate(upstreamDisposable, d)) {
                this.upstreamDisposable = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            ResultSource<? extends R> source;

            try {
                source = mapperFunction.apply(value);
                Checks.requireNonNull(source, "The mapper returned a null MaybeSource");
            } catch (Exception ex) {
                CoroutineUtils.throwFatal(ex);
                downstream.onError(ex);
                return;
            }

            if (!canDispose()) {
                ((AbstractResultSource<? extends R>) source).subscribe(new InnerObserver());
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        /**
         * setOnce stores the inner Disposable in the outer observer so dispose() can cancel it;
         * every terminal signal goes straight downstream.
         */
        public final class InnerObserver implements ResultCallback<R> {

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(FlatMapMaybeObserver.this, d);
            }

            @Override
            public void onSuccess(R value) {
                downstream.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        }
    }
}
