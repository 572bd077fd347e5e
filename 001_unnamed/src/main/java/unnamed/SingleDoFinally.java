/*
 * DoFinallyObserver sits between the source and the observer and passes itself downstream as the
 * disposable. It forwards each result first and then runs onFinally, so the action runs after
 * downstream has handled the result.
 */
package unnamed;

/**
 * Calls an action after a {@link RxSingleSource} signals success or an error.
 *
 * @param <T> the value type
 */
public final class SingleDoFinally<T> extends Observable2<T> {

    public final RxSingleSource<T> source;

    public final Action onFinally;


    public SingleDoFinally(RxSingleSource<T> source, Action onFinally) {
        this.source = source;
        this.onFinally = onFinally;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        DoFinallyObserver<T> doFinallyObserver = new DoFinallyObserver<>(observer, onFinally);
        ((Observable2<T>) source).subscribe(doFinallyObserver);
    }

    public static final class DoFinallyObserver<T> implements SingleObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final Action onFinally;

        public Disposable upstream;

        public DoFinallyObserver(SingleObserver<? super T> actual, Action onFinally) {
            this.downstream = actual;
            this.onFinally = onFinally;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // d is stored, and this observer is passed downstream, only when
            // DisposableHelper.validate accepts it.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);

            try {
                // A throwable from onFinally goes to CoroutineUtils after throwFatal instead of
                // downstream, which already has its result.
                onFinally.run();
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                CoroutineUtils.onError(ex);
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);

            try {
                onFinally.run();
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                CoroutineUtils.onError(ex);
            }
        }

        @Override
        public void dispose() {
            // Disposing only reaches upstream; onFinally isn't run here.
            upstream.dispose();
        }

        @Override
        public boolean canDispose() {
            return upstream.canDispose();
        }
    }
}
