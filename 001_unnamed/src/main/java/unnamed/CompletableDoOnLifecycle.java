/*
 * Wraps a completable source so that callbacks run at each stage of a subscription: subscribe,
 * complete, error, terminate, after-terminate and dispose. subscribeActual subscribes the source
 * with an inner observer. That observer runs the matching callbacks before passing each signal on
 * to the downstream listener. It also gives itself to the downstream as the Disposable, so a
 * downstream dispose goes through onDispose. A callback failure is turned into an error for the
 * downstream, or is reported through StreamUtils.onError once the downstream has already been
 * notified.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class CompletableDoOnLifecycle
        extends Completable {
    public final CompletableSource source;
    public final Consumer<? super Disposable> onSubscribe;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;
    public final Action onTerminate;
    public final Action onAfterTerminate;
    public final Action onDispose;

    public CompletableDoOnLifecycle(CompletableSource source, Consumer<? super Disposable> onSubscribe, Consumer<? super Throwable> onError, Action onComplete, Action onTerminate, Action onAfterTerminate, Action onDispose) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onTerminate = onTerminate;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(final LoadListener observer) {
        ((Completable) this.source).subscribe(new DoOnLifecycleObserver(observer));
    }

    public final class DoOnLifecycleObserver
            implements LoadListener,
            Disposable {
        public final LoadListener downstream;
        /**
         * Set to DisposableHelper.DISPOSED when the onSubscribe callback fails, which makes later
         * completion and error signals skip the downstream.
         */
        public Disposable upstream;

        public DoOnLifecycleObserver(LoadListener downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onResult(Disposable d) {
            try {
                CompletableDoOnLifecycle.this.onSubscribe.accept(d);
            } catch (Throwable ex) {
                StreamUtils.throwIfFatal(ex);
                d.dispose();
                // The downstream must get a Disposable before its error, so an empty one is handed
                // over and the failure is then reported as the error.
                this.upstream = DisposableHelper.DISPOSED;
                this.downstream.onResult(EmptyDisposable.INSTANCE);
                this.downstream.onError(ex);
                return;
            }
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                // The downstream receives this wrapper rather than d, so its dispose calls go
                // through onDispose first.
                this.downstream.onResult(this);
            }
        }

        @Override
        public void onFinished() {
            // A failed onSubscribe already reported an error downstream, so the completion is
            // dropped.
            if (this.upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                CompletableDoOnLifecycle.this.onComplete.run();
                // If onComplete throws, onTerminate is skipped and the downstream gets onError
                // instead of onFinished.
                CompletableDoOnLifecycle.this.onTerminate.run();
            } catch (Throwable e) {
                StreamUtils.throwIfFatal(e);
                this.downstream.onError(e);
                return;
            }
            this.downstream.onFinished();
            // onAfterTerminate runs after the downstream has been told, so its failure can no
            // longer reach the downstream.
            try {
                CompletableDoOnLifecycle.this.onAfterTerminate.run();
            } catch (Throwable e) {
                StreamUtils.throwIfFatal(e);
                StreamUtils.onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (this.upstream == DisposableHelper.DISPOSED) {
                // The downstream already received an error from the failed onSubscribe, so this
                // error goes to StreamUtils.onError instead.
                StreamUtils.onError(e);
                return;
            }
            try {
                CompletableDoOnLifecycle.this.onError.accept(e);
                CompletableDoOnLifecycle.this.onTerminate.run();
            } catch (Throwable ex) {
                StreamUtils.throwIfFatal(ex);
                // The downstream then receives both the original error and the callback's failure
                // in one CompositeException.
                e = new CompositeException(e, ex);
            }
            this.downstream.onError(e);
            try {
                CompletableDoOnLifecycle.this.onAfterTerminate.run();
            } catch (Throwable ex) {
                StreamUtils.throwIfFatal(ex);
                StreamUtils.onError(ex);
            }
        }

        @Override
        public void dispose() {
            try {
                CompletableDoOnLifecycle.this.onDispose.run();
            } catch (Throwable e) {
                StreamUtils.throwIfFatal(e);
                StreamUtils.onError(e);
            }
            // The upstream is still disposed even when onDispose throws.
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
    }

}
