/*
 * Subscribes to a completable source on a scheduler instead of the caller's thread. The observer
 * gets its disposable first. The scheduled task then subscribes the source, and completion or
 * error passes straight through to the downstream observer.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnSingle extends BaseCompletable {

    public final CompletableProducer source;

    public final TaskScheduler scheduler;

    public SubscribeOnSingle(CompletableProducer source, TaskScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final CompletionObserver observer) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);

        // Handing out the parent before scheduling lets the downstream dispose even before the
        // source is subscribed.
        observer.onSubscribe(parent);

        DisposableHandle f = scheduler.schedule(parent);

        // Keeps the scheduled task's handle so that dispose can also cancel a subscription that
        // has not run yet.
        parent.disposables.replace(f);
    }

    /**
     * The inherited reference holds the source's disposable, which onSubscribe sets once.
     */
    public static final class SubscribeOnObserver
            extends AtomicReference<DisposableHandle>
            implements CompletionObserver, DisposableHandle, Runnable {

        public final CompletionObserver downstream;

        public final CompletableProducer source;

        public final SerialDisposableHandle disposables;

        public SubscribeOnObserver(CompletionObserver actual, CompletableProducer source) {
            this.downstream = actual;
            this.source = source;
            this.disposables = new SerialDisposableHandle();
        }

        @Override
        public void dispose() {
            // Disposes the source's handle and the scheduled task together.
            DisposableHandles.dispose(this);
            disposables.dispose();
        }

        @Override
        public boolean canDispose() {
            return DisposableHandles.isDisposed(get());
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(DisposableHandle d) {
            DisposableHandles.setOnce(this, d);
        }

        @Override
        public void run() {
            ((BaseCompletable) source).subscribe(this);
        }
    }
}
