/*
 * Adapts a callback-style source into a Completable: each subscriber gets its own CreateEmitter,
 * which the source then drives to finish, fail or be disposed. The emitter keeps its attached
 * resource in an AtomicReference. It swaps in the DISPOSED marker on the first terminal event, so
 * the observer sees at most one of onError or onFinished, and the resource is disposed afterwards.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CreateObservable extends Completable {

    public final CompletableOnSubscribe source;

    public CreateObservable(CompletableOnSubscribe source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(LoadListener t) {
        CreateEmitter parent = new CreateEmitter(t);
        // The emitter reaches the observer before the source starts, so the observer can dispose
        // it while subscribe is still running.
        t.onResult(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            CoroutineUtils.throwFatal(ex);
            if (!parent.tryOnError(ex)) {
                CoroutineUtils.onError(ex);
            }
        }
    }

    public static final class CreateEmitter
            extends AtomicReference<Disposable> implements ObservableEmitter, Disposable {

        public final LoadListener observer;

        public CreateEmitter(LoadListener observer) {
            this.observer = observer;
        }

        public void setCancellable(Cancellable c) {
            setDisposable(new CancellableDisposable(c));
        }

        public void setDisposable(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public boolean canDispose() {
            // True once the emitter has been disposed or has terminated.
            return DisposableHelper.isDisposed(get());
        }

        public boolean tryOnError(Throwable t) {
            if (t == null) {
                t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            // The plain read skips the atomic swap when already disposed; getAndSet then ensures
            // only one caller wins the race to terminate.
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        observer.onError(t);
                    } finally {
                        // Disposing in finally releases the resource even when the observer's
                        // callback throws.
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        public void onComplete() {
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        observer.onFinished();
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                }
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }
    }
}
