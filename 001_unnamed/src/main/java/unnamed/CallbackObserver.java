/*
 * Adapts three callbacks to a single-result observer: a success value goes to the first consumer,
 * an error to the second, and completion to the action. The object is itself the AtomicReference
 * that holds the upstream Disposable, which onSubscribe stores. Each terminal method first marks
 * the observer disposed and then runs its handler. A non-fatal throw from a handler goes to
 * StreamUtils.onError instead of propagating.
 */
package unnamed;

import androidx.core.util.Consumer;
import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements ResultCallback<T>, Disposable, ObserverMarker {

    public final Consumer<? super T> onSuccessConsumer;

    public final Consumer<? super Throwable> onErrorConsumer;

    public final Action onCompleteAction;

    public CallbackObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onException, Action onListECompleted) {
        this.onSuccessConsumer = onSuccess;
        this.onErrorConsumer = onException;
        this.onCompleteAction = onListECompleted;
    }

    @Override
    public void onError(Throwable e) {
        // The observer is marked disposed before the handler runs, so the terminal state is
        // already recorded if the handler throws.
        this.lazySet(DisposableHelper.DISPOSED);
        try {
            this.onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            StreamUtils.throwIfFatal(ex);
            // The original error and the handler's failure are reported together, so neither is
            // lost.
            StreamUtils.onError(new CompositeException(e, ex));
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public boolean canDispose() {
        return DisposableHelper.isDisposed(this.get());
    }

    @Override
    public void onComplete() {
        this.lazySet(DisposableHelper.DISPOSED);
        try {
            this.onCompleteAction.run();
        } catch (Throwable ex) {
            StreamUtils.throwIfFatal(ex);
            StreamUtils.onError(ex);
        }

    }

    @Override
    public void dispose() {
        DisposableHelper.dispose((AtomicReference) this);
    }

    @Override
    public void onSuccess(T resource) {
        this.lazySet(DisposableHelper.DISPOSED);

        try {
            this.onSuccessConsumer.accept(resource);
        } catch (Throwable ex) {
            StreamUtils.throwIfFatal(ex);
            StreamUtils.onError(ex);
        }
    }
}
