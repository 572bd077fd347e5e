/*
 * Adapts a callback-style source into the stream: each subscriber gets a fresh CreateEmitter,
 * handed first to the observer and then to the source's run method, which emits through it. The
 * emitter is an AtomicReference holding its Disposable; once it is disposed, by the downstream, by
 * an error or by completion, further emissions are dropped. Exceptions thrown by run go to
 * tryOnError, and to the global error handler if the emitter had already terminated.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableCreate<T> extends Single<T> {

    public final ThrowingCallback<T> source;

    public ObservableCreate(ThrowingCallback<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        CreateEmitter<T> parent = new CreateEmitter<T>(observer);
        // The observer gets the emitter before the source runs, so it can dispose before any value
        // arrives.
        observer.onResult(parent);

        try {
            source.run(parent);
        } catch (Throwable ex) {
            CoroutineUtils.throwFatal(ex);
            if (!parent.tryOnError(ex)) {
                CoroutineUtils.onError(ex);
            }
        }
    }

    public static final class CreateEmitter<T>
            extends AtomicReference<Disposable>
            implements RxObservableEmitter<T>, Disposable {

        public final RxObserver<? super T> downstream;

        public CreateEmitter(RxObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSuccess(T value) {
            // A null value becomes a NullPointerException error instead of being passed on.
            if (value == null) {
                NullPointerException npe = new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
                if (!tryOnError(npe)) {
                    CoroutineUtils.onError(npe);
                }
                return;
            }

            // canDispose here returns whether the emitter is already disposed, so values pass only
            // while it returns false.
            if (!canDispose()) {
                downstream.onSuccess(value);
            }
        }

        /**
         * Returns true if the error reached downstream and false if the emitter had already
         * terminated; the dispose in finally ends the emitter even if onError throws.
         */
        public boolean tryOnError(Throwable t) {
            if (t == null) {
                t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            if (!canDispose()) {
                try {
                    downstream.onError(t);
                } finally {
                    DisposableHelper.dispose(this);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onComplete() {
            // Completion after termination is silently dropped; otherwise the emitter is disposed
            // even if onComplete throws.
            if (!canDispose()) {
                try {
                    downstream.onComplete();
                } finally {
                    DisposableHelper.dispose(this);
                }
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean canDispose() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }
    }

}
