/*
 * Observer that forwards signals to four callbacks and holds its upstream Disposable in itself,
 * where the DISPOSED marker ends delivery. onResult must come first to store the upstream. After
 * that, onSuccess may deliver values, and the first onError or onComplete ends the stream.
 */
package unnamed;

import androidx.core.util.Consumer;
import java.util.concurrent.atomic.AtomicReference;

public final class LambdaObserver<T> extends AtomicReference<Disposable> implements RxObserver<T>, Disposable, ObserverMarker {

    public final Consumer<? super T> onNextAction;
    public final Consumer<? super Throwable> onErrorAction;
    public final Action onCompleteAction;
    public final Consumer<? super Disposable> onSubscribeAction;

    public LambdaObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Disposable> onSubscribe) {
        this.onNextAction = onNext;
        this.onErrorAction = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeAction = onSubscribe;
    }

    @Override
    public void onError(Throwable throwable) {
        // The reference is set to DISPOSED before the callback runs, so a later onError goes to
        // CoroutineUtils.onError and a later onComplete is dropped, and neither reaches the
        // callbacks again.
        if (!canDispose()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorAction.accept(throwable);
            } catch (Throwable e) {
                CoroutineUtils.throwFatal(e);
                CoroutineUtils.onError(new CompositeException(throwable, e));
            }
        } else {
            CoroutineUtils.onError(throwable);
        }
    }

    @Override
    public void onResult(Disposable vt) {
        // Only the first Disposable is accepted; if onSubscribeAction throws, that upstream is
        // disposed and the error goes through onError.
        if (DisposableHelper.setOnce(this, vt)) {
            try {
                onSubscribeAction.accept(this);
            } catch (Throwable e) {
                CoroutineUtils.throwFatal(e);
                vt.dispose();
                onError(e);
            }
        }
    }

    @Override
    public boolean canDispose() {
        // True means disposed or terminated, not that disposing is still possible.
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        if (!canDispose()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                CoroutineUtils.throwFatal(e);
                CoroutineUtils.onError(e);
            }
        }
    }

    @Override
    public void onSuccess(T value) {
        // Values do not mark the observer disposed, so several values may arrive before a terminal
        // signal.
        if (!canDispose()) {
            try {
                onNextAction.accept(value);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

}
