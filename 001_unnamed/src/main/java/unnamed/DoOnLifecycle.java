/*
 * Wraps a Flowable so that subscribing, requesting and cancelling each run a callback.
 * subscribeActual subscribes the source with a DoOnLifecycleSubscriber. That subscriber sits
 * between upstream and downstream: it passes values and terminal events down, and passes requests
 * and cancels up. The subscription field holds the upstream subscription, or CANCELLED once cancel
 * runs or the subscribe callback fails. Error and completion events check this state.
 */
package unnamed;

import androidx.core.util.Consumer;

/**
 * Invokes callbacks when the downstream subscribes, requests items or cancels.
 *
 * @param <T> Type that is being observed.
 */
public final class DoOnLifecycle<T> extends SourcedObservable<T, T> {
    public final LongCallback onRequestConsumer;

    public final Consumer<? super ProgressCallback> onSubscribeConsumer;
    public final Action onCancelAction;

    public DoOnLifecycle(Flowable<T> source,
                         Consumer<? super ProgressCallback> onSubscribeConsumer,
                         LongCallback onRequestConsumer,
                         Action onCancelAction) {
        super(source);
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onRequestConsumer = onRequestConsumer;
        this.onCancelAction = onCancelAction;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> downstream) {
        source.subscribe(new DoOnLifecycleSubscriber<T>(
                downstream,
                onSubscribeConsumer,
                onRequestConsumer,
                onCancelAction
        ));
    }

    public static final class DoOnLifecycleSubscriber<T> implements StreamSubscriber<T>, ProgressCallback {
        public final StreamSubscriber<? super T> downstream;

        public final Consumer<? super ProgressCallback> onSubscribeConsumer;
        public final LongCallback onRequestConsumer;

        public final Action onCancelAction;

        public ProgressCallback subscription;

        public DoOnLifecycleSubscriber(StreamSubscriber<? super T> downstream,
                                       Consumer<? super ProgressCallback> onSubscribeConsumer,
                                       LongCallback onRequestConsumer,
                                       Action onCancelAction) {
            this.downstream = downstream;
            this.onSubscribeConsumer = onSubscribeConsumer;
            this.onCancelAction = onCancelAction;
            this.onRequestConsumer = onRequestConsumer;
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            try {
                // If the subscribe callback throws, the error goes to CoroutineUtils.throwFatal
                // first. The upstream is then cancelled and the state marked CANCELLED, and the
                // error is reported to downstream through FailedSubscription.reportError instead
                // of calling downstream.onSubscribe.
                onSubscribeConsumer.accept(s);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                s.cancel();
                this.subscription = CancellableState.CANCELLED;
                FailedSubscription.reportError(ex, downstream);
                return;
            }

            // Only when validate accepts s is it stored and this wrapper handed downstream. From
            // then on, downstream requests and cancels pass through onProgress and cancel below.
            if (CancellableState.validate(this.subscription, s)) {
                this.subscription = s;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            this.downstream.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            // After a cancel, errors go to CoroutineUtils.onError rather than downstream.
            if (subscription != CancellableState.CANCELLED) {
                this.downstream.onError(error);
            } else {
                CoroutineUtils.onError(error);
            }
        }

        @Override
        public void onComplete() {
            // Completion after a cancel is dropped.
            if (subscription != CancellableState.CANCELLED) {
                this.downstream.onComplete();
            }
        }

        @Override
        public void onProgress(long l) {
            try {
                // A failing request callback is reported but does not block the request; the
                // amount still reaches upstream.
                onRequestConsumer.accept(l);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                CoroutineUtils.onError(ex);
            }

            subscription.onProgress(l);
        }

        @Override
        public void cancel() {
            ProgressCallback s = subscription;
            // State becomes CANCELLED before the action runs, so a second cancel finds CANCELLED
            // and does nothing.
            if (s != CancellableState.CANCELLED) {
                subscription = CancellableState.CANCELLED;
                try {
                    onCancelAction.run();
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    CoroutineUtils.onError(ex);
                }
                // Upstream is cancelled even when the cancel action threw.
                s.cancel();
            }
        }
    }
}
