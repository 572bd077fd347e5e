package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A single whose result comes from an action run on each subscribe; the action is handed an
 * emitter that passes on the first success or error and drops what follows or a disposed one.
 */
public final class CreateSingle<T> extends SingleSource<T> {

    public interface OnSubscribe<T> {
        void subscribe(Emitter<T> emitter) throws Exception;
    }

    public final OnSubscribe<T> source;

    public CreateSingle(OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ResultCallback<? super T> observer) {
        Emitter<T> parent = new Emitter<>(observer);
        observer.onSubscribe(parent);
        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            CoroutineUtils.throwFatal(ex);
            parent.onError(ex);
        }
    }

    public static final class Emitter<T> extends AtomicReference<Disposable> implements Disposable {
        public final ResultCallback<? super T> downstream;

        public Emitter(ResultCallback<? super T> downstream) {
            this.downstream = downstream;
        }

        public void onSuccess(T value) {
            if (get() != DisposableHelper.DISPOSED) {
                Disposable previous = getAndSet(DisposableHelper.DISPOSED);
                if (previous != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onSuccess(value);
                    } finally {
                        if (previous != null) {
                            previous.dispose();
                        }
                    }
                }
            }
        }

        public void onError(Throwable error) {
            if (get() != DisposableHelper.DISPOSED) {
                Disposable previous = getAndSet(DisposableHelper.DISPOSED);
                if (previous != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onError(error);
                    } finally {
                        if (previous != null) {
                            previous.dispose();
                        }
                    }
                    return;
                }
            }
            CoroutineUtils.onError(error);
        }

        @Override
        public boolean canDispose() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
