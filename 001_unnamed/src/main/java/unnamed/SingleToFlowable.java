/*
 * Turns a single-value source into a Flowable. Subscribing wraps the downstream subscriber in an
 * emitter that keeps the upstream disposable and passes itself to downstream as the subscription.
 * The emitter sends the success value through complete, passes errors through unchanged, and
 * disposes the upstream on cancel. source must be an Observable2 when subscribed, or the cast
 * fails.
 */
package unnamed;

public final class SingleToFlowable<T> extends Flowable<T> {

    public final RxSingleSource<? extends T> source;

    public SingleToFlowable(RxSingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        ((Observable2) source).subscribe(new SingleToObservableSubscriber<T>(subscriber));
    }

    public static final class SingleToObservableSubscriber<T>
            extends Emitter<T> implements SingleObserver<T> {

        public Disposable disposable;

        public SingleToObservableSubscriber(StreamSubscriber<? super T> actual) {
            super(actual);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first disposable, so downstream sees onSubscribe only
            // once.
            if (DisposableHelper.validate(disposable, d)) {
                disposable = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            // The emitter's own cancel runs first, then the upstream is disposed.
            disposable.dispose();
        }

        @Override
        public void onSuccess(T value) {
            // complete delivers the single value to downstream by way of the Emitter base class.
            complete(value);
        }
    }
}
