/*
 * Replaces an upstream error with a value computed from it. OnErrorReturnObserver passes
 * subscription, success and completion straight through. On error it applies fallbackFunction: a
 * non-null result is delivered as onSuccess followed by onComplete, and a null result becomes a
 * NullPointerException whose cause is the original error. A throwing function yields a
 * CompositeException holding both errors.
 */
package unnamed;


public final class SingleOnErrorReturn<T> extends UpstreamObservable<T, T> {
    public final ThrowingFunction<? super Throwable, ? extends T> fallbackFunction;
    public SingleOnErrorReturn(ObservableSource<T> source, ThrowingFunction<? super Throwable, ? extends T> fallbackFunction) {
        super(source);
        this.fallbackFunction = fallbackFunction;
    }
    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        source.subscribe(new OnErrorReturnObserver<T>(observer, this.fallbackFunction));
    }
    public static final class OnErrorReturnObserver<T> implements RxObserver<T>, Disposable {
        public final RxObserver<? super T> downstream;
        public final ThrowingFunction<? super Throwable, ? extends T> fallbackFunction;
        public Disposable upstream;

        public OnErrorReturnObserver(RxObserver<? super T> observer, ThrowingFunction<? super Throwable, ? extends T> fallbackFunction) {
            this.downstream = observer;
            this.fallbackFunction = fallbackFunction;
        }

        @Override
        public void onResult(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                upstream = d;
                // The downstream gets this observer as its disposable, and dispose and canDispose
                // forward to the upstream.
                downstream.onResult(this);
            }
        }
        @Override
        public void onSuccess(T t) {
            this.downstream.onSuccess(t);
        }

        @Override
        public void onError(Throwable throwable) {
            Object value;
            try {
                value = this.fallbackFunction.apply(throwable);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                // The original error comes first and the function's own failure second.
                this.downstream.onError(new CompositeException(throwable, ex));
                return;
            }

            if (value == null) {
                NullPointerException npe = new NullPointerException("The supplied value is null");
                npe.initCause(throwable);
                this.downstream.onError(npe);
            }
            else {
                // Both onSuccess and onComplete are sent, so the recovery value is the last item
                // the downstream sees before a normal end.
                this.downstream.onSuccess((T)value);
                this.downstream.onComplete();
            }
        }
        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }
        @Override
        public boolean canDispose() {
            return upstream.canDispose();
        }
        @Override
        public void dispose() {
            upstream.dispose();
        }
    }
}
