/*
 * Adapts a success consumer and an error consumer into a single-value observer. The upstream
 * Disposable is held in the AtomicReference this class extends. Each terminal signal first marks
 * that reference DISPOSED and then calls the matching consumer. If a consumer throws, the failure
 * is handed to CoroutineUtils.throwFatal and then to CoroutineUtils.onError instead of reaching
 * the caller of the signal.
 */
package unnamed;

import androidx.core.util.Consumer;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsumerSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, ConsumerIntrospection {

    public final Consumer<? super T> successConsumer;
    public final Consumer<? super Throwable> errorConsumer;

    public ConsumerSingleObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        this.successConsumer = onSuccess;
        this.errorConsumer = onError;
    }

    @Override
    public void onError(Throwable e) {
        // Marks the observer disposed before the callback runs, so canDispose already reports true
        // inside the consumer.
        lazySet(DisposableHelper.DISPOSED);
        try {
            errorConsumer.accept(e);
        } catch (Throwable ex) {
            CoroutineUtils.throwFatal(ex);
            // Wraps the original error together with the consumer's own failure, so neither is
            // lost.
            CoroutineUtils.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public boolean canDispose() {

        // True once a terminal callback, or anything else, has stored the DISPOSED marker.
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onSuccess(T value) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            successConsumer.accept(value);
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            CoroutineUtils.onError(e);
        }
    }
}
