/*
 * Collects every item from an upstream source into one collection made by a supplier, then hands
 * that whole collection downstream as a single success followed by completion. subscribeActual
 * creates the collection before subscribing, so if calling the supplier or the null check throws,
 * the observer gets an empty disposable and then the error, and the source is never subscribed.
 * BufferSubscriber owns the buffer for one subscription and forwards dispose and canDispose to the
 * upstream handle it receives in onResult.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class BufferedObservable<T, U extends Collection<? super T>> extends SingleSourceAdapter<T, U> {

    public final Callable<U> bufferSupplier;

    public BufferedObservable(ObservableSource<T> source, Callable<U> bufferSupplier) {
        super(source);
        this.bufferSupplier = bufferSupplier;
    }

    @Override
    public void subscribeActual(RxObserver<? super U> t) {
        U collection;

        try {
            U supplied = bufferSupplier.call();
            Checks.requireNonNull(supplied, "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
            collection = supplied;
        } catch (Throwable ex) {
            CoroutineUtils.throwFatal(ex);
            // The observer must receive a disposable before onError, and since there is no
            // upstream yet an empty one is passed.
            t.onResult(EmptyDisposable.INSTANCE);
            t.onError(ex);
            return;
        }

        source.subscribe(new BufferSubscriber<>(t, collection));
    }

    public static final class BufferSubscriber<T, U extends Collection<? super T>> implements RxObserver<T>, Disposable {

        public final RxObserver<? super U> downstream;

        public U buffer;

        public Disposable upstream;

        public BufferSubscriber(RxObserver<? super U> actual, U collection) {
            this.downstream = actual;
            this.buffer = collection;
        }

        @Override
        public void onResult(Disposable s) {
            // Only the first valid upstream handle is kept; downstream then gets this subscriber
            // as its disposable.
            if (DisposableHelper.validate(upstream, s)) {
                this.upstream = s;

                downstream.onResult(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            buffer.add(t);
        }

        @Override
        public void onError(Throwable t) {
            // Items collected so far are dropped on error and never delivered.
            buffer = null;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // The buffer is read and cleared before emitting so it goes out once; items a and b
            // followed by completion give downstream [a, b] and then onComplete.
            U b = buffer;
            buffer = null;
            downstream.onSuccess(b);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean canDispose() {
            return upstream.canDispose();
        }
    }

}
