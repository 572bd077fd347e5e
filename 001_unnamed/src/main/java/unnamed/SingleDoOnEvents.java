/*
 * Wraps a Single so that side-effect hooks run around each signal: subscribe, success, error,
 * completion, after-terminate and dispose. subscribeActual places a DoOnSingleObserver between the
 * source and the downstream. The observer runs the matching hook first and forwards the original
 * signal only if the hook did not throw. The upstream field doubles as the terminal marker: once
 * it is DISPOSED, later success or completion signals are dropped and a late error goes to
 * CoroutineUtils.onError instead of downstream. The after-terminate hook runs only after the
 * downstream has received its terminal signal.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class SingleDoOnEvents<T> extends SingleSource<T, T> {
    public final Consumer<? super Disposable> onSubscribe;
    public final Consumer<? super T> onSuccess;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;
    public final Action onAfterTerminate;
    public final Action onDispose;

    public SingleDoOnEvents(Single<T> source, Consumer<? super Disposable> onSubscribe, Consumer<? super T> onSuccess, Consumer<? super Throwable> onError, Action onComplete, Action onAfterTerminate, Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }
    @Override
    public void subscribeActual(ResultCallback<? super T> downstream) {
        Single<T> source = this.source;
        SingleDoOnEvents.DoOnSingleObserver<T> observer = new SingleDoOnEvents.DoOnSingleObserver<T>(downstream, this);
        source.subscribe(observer);
    }
    public static final class DoOnSingleObserver<T> implements ResultCallback<T>, Disposable {
        public final ResultCallback<? super T> downstream;
        public final SingleDoOnEvents<T> parent;
        public Disposable upstream;

        public DoOnSingleObserver(ResultCallback<? super T> actual, SingleDoOnEvents<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                try {
                    this.parent.onSubscribe.accept(d);
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    // If the subscribe hook throws, the upstream is disposed and the downstream
                    // still receives onSubscribe, with an empty disposable, before the error. This
                    // keeps the downstream's usual order of subscribe first, then a terminal
                    // signal.
                    d.dispose();
                    this.upstream = DisposableHelper.DISPOSED;
                    this.downstream.onSubscribe(EmptyDisposable.INSTANCE);
                    this.downstream.onError(ex);
                    return;
                }

                // The downstream receives this observer rather than d, so its dispose calls pass
                // through the onDispose hook.
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }
        @Override
        public void onSuccess(T value) {
            // A success that arrives after a terminal signal or after dispose is dropped without
            // notice.
            if (this.upstream != DisposableHelper.DISPOSED) {
                try {
                    this.parent.onSuccess.accept(value);
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    // A throwing success hook turns the success into an error: the error hook runs
                    // and the downstream gets onError instead of onSuccess.
                    this.handleError(ex);
                    return;
                }

                // Marking DISPOSED before forwarding means any signal that arrives during or after
                // downstream.onSuccess counts as late.
                this.upstream = DisposableHelper.DISPOSED;
                this.downstream.onSuccess(value);
                this.runAfterTerminate();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (this.upstream == DisposableHelper.DISPOSED) {
                CoroutineUtils.onError(e);
            } else {
                this.handleError(e);
            }
        }

        public void handleError(Throwable error) {
            try {
                this.parent.onError.accept(error);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                // When the error hook itself throws, the downstream gets both throwables in a
                // CompositeException, with the original error first.
                error = new CompositeException(error, ex);
            }

            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onError(error);
            this.runAfterTerminate();
        }

        public void runAfterTerminate() {
            try {
                // The downstream has already terminated, so a failure here can only go to
                // CoroutineUtils.onError.
                this.parent.onAfterTerminate.run();
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                CoroutineUtils.onError(ex);
            }

        }
        @Override
        public void onComplete() {
            if (this.upstream != DisposableHelper.DISPOSED) {
                try {
                    this.parent.onComplete.run();
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    this.handleError(ex);
                    return;
                }

                this.upstream = DisposableHelper.DISPOSED;
                this.downstream.onComplete();
                this.runAfterTerminate();
            }
        }
        @Override
        public boolean canDispose() {
            return this.upstream.canDispose();
        }
        @Override
        public void dispose() {
            try {
                // The dispose hook runs before the upstream is disposed. Its failure goes to
                // CoroutineUtils.onError and does not stop the disposal.
                this.parent.onDispose.run();
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                CoroutineUtils.onError(ex);
            }

            this.upstream.dispose();
            // After dispose, success and completion are dropped and any error goes to
            // CoroutineUtils.onError.
            this.upstream = DisposableHelper.DISPOSED;
        }
    }
}
