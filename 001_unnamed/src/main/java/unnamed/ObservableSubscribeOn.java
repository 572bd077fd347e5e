/*
 * Wraps a source so that an action runs at most once, on the first of success, error or disposal.
 * subscribeActual hands the source a SubscribeOnObserver, which relays the terminal events to the
 * downstream observer and passes itself downstream as the Disposable. The observer's AtomicInteger
 * value is 0 until the action has been claimed and 1 afterwards.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ObservableSubscribeOn<T> extends Observable2<T> {
    public final Publisher<T> source;
    public final Action scheduler;

    public ObservableSubscribeOn(Publisher<T> source,  Action scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        // The source must be an Observable2 at runtime because it is cast to one for subscribing;
        // any other Publisher causes a ClassCastException.
        Publisher<T> upstream = source;
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, scheduler);
        ((Observable2) upstream).subscribe(parent);
    }

    public static final class SubscribeOnObserver<T>
            extends AtomicInteger
            implements SingleObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;
        public final Action onTerminate;

        public Disposable upstream;

        public SubscribeOnObserver(SingleObserver<? super T> downstream,
                            Action onTerminate) {
            this.downstream = downstream;
            this.onTerminate = onTerminate;
        }

        @Override
        public void onSubscribe( Disposable s) {
            // Only a subscription accepted by DisposableHelper.validate is stored and announced
            // downstream.
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public boolean canDispose() {
            // upstream stays null until onSubscribe stores it, so canDispose and dispose need
            // onSubscribe to have run first.
            return upstream.canDispose();
        }

        public void runFinally() {
            // Run the action only once, whichever terminal event comes first.
            if (compareAndSet(0, 1)) {
                try {
                    onTerminate.run();
                } catch (Throwable ex) {
                    // A failing action never reaches downstream; its throwable goes to
                    // CoroutineUtils.throwFatal and then to CoroutineUtils.onError.
                    CoroutineUtils.throwFatal(ex);
                    CoroutineUtils.onError(ex);
                }
            }
        }

        @Override
        public void dispose() {
            // Upstream is disposed before the action runs.
            upstream.dispose();
            runFinally();
        }

        @Override
        public void onSuccess( T result) {
            // Downstream receives the value before the action runs, so the action runs after the
            // observer's handling.
            downstream.onSuccess(result);
            runFinally();
        }

        @Override
        public void onError(Throwable error)
        {
            downstream.onError(error);
            runFinally();
        }
    }

}
