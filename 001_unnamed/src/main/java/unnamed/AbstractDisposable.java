/*
 * Wraps a Runnable with a link to the Future that runs it, held as this atomic reference's value,
 * where FINISHED and DISPOSED are sentinel futures for terminal states. setFuture installs the
 * scheduler's Future unless a terminal state was already reached, and dispose swaps in DISPOSED
 * and cancels any installed Future, interrupting it only when called from a thread other than
 * runner.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposable extends AtomicReference<Future<?>> implements Disposable, SchedulerRunnableIntrospection {
    public static final FutureTask<Void> FINISHED = new FutureTask<>(() -> { }, null);
    public static final FutureTask<Void> DISPOSED = new FutureTask<>(() -> { }, null);

    public final Runnable task;

    public Thread runner;

    public AbstractDisposable(Runnable task) {
        this.task = task;
    }

    public final void setFuture(Future<?> f) {
        for (; ; ) {
            Future<?> current = get();
            if (current == FINISHED) return;
            if (current == DISPOSED) {
                // A dispose that ran before the Future arrived is honoured here by cancelling the
                // new Future at once.
                f.cancel(runner != Thread.currentThread());
                return;
            }
            if (compareAndSet(current, f)) return;
        }
    }

    @Override
    public final boolean canDispose() {
        Future<?> f = get();
        return f == FINISHED || f == DISPOSED;
    }

    @Override
    public final void dispose() {
        Future<?> f = get();
        if (f != FINISHED && f != DISPOSED && compareAndSet(f, DISPOSED)) {
            if (f != null) {
                f.cancel(runner != Thread.currentThread());
            }
        }
    }

}
