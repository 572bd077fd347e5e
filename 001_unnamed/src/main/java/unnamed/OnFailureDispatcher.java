/*
 * Queues a CompletionRunnable on the given executor for a task that reports not complete and
 * passes a further check. The lock guards the read of callback, and nothing is queued once
 * callback is null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class OnFailureDispatcher<TResult> implements TaskSource<TResult> {
    public final Executor executor;
    public CompletionCallback callback;
    public final Object lock = new Object();

    public OnFailureDispatcher(Executor executor, CompletionCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task2<TResult> task) {
        if (!task.isComplete() && !((b32) task).d) {
            synchronized (this.lock) {
                if (callback == null) {
                    return;
                }
            }
            executor.execute(new CompletionRunnable(this, task));
        }
    }
}
