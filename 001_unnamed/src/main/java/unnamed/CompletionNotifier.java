/*
 * Passes a successful task completion on to a listener by running a CompletionRunnable on the
 * given executor; failed tasks are ignored.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CompletionNotifier<TResult> implements TaskSource<TResult> {
    public final Object lock = new Object();
    public final Executor executor;
    /** Guarded by lock */
    public CompletionListener listener;

    public CompletionNotifier(final Executor executor, final CompletionListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task2 task) {
        if (((TaskImpl) task).succeeded) {
            // A null listener, checked under lock, suppresses the callback; the executor call
            // itself runs after the lock is released.
            synchronized(lock) {
                if (null == listener) {
                    return;
                }
            }
            executor.execute(new CompletionRunnable(this));
        }
    }
}
