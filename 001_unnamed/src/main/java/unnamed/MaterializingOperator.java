/*
 * Observable operator that turns each upstream signal into a Notification2 value. Items, the error
 * and completion all reach the downstream through onSuccess, and each terminal signal is then
 * followed by onComplete.
 */
package unnamed;

/**
 * Turns every event of the source into a {@link Notification2}.
 */
public final class MaterializingOperator<T> extends UpstreamObservable<T, Notification2<T>> {
    public MaterializingOperator(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(RxObserver<? super Notification2<T>> observer) {
        source.subscribe(new MaterializeSubscriber<T>(observer));
    }

    /**
     * Forwards disposal straight to the upstream Disposable, which onResult sets only after
     * DisposableHelper has validated it.
     */
    public static final class MaterializeSubscriber<T>
            implements RxObserver<T>, Disposable {
        public final RxObserver<? super Notification2<T>> downstream;

        public Disposable upstream;

        public MaterializeSubscriber(RxObserver<? super Notification2<T>> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onResult(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onResult(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            downstream.onSuccess(Notification2.createOnNext(t));
        }

        @Override
        public void onError(Throwable t) {
            // The error is delivered as a value and the stream then completes, so the downstream
            // never receives onError.
            downstream.onSuccess(Notification2.createOnError(t));
            downstream.onComplete();
        }

        @Override
        public void onComplete() {
            downstream.onSuccess(Notification2.createOnComplete());
            downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }
    }
}
