/*
 * Schedules delivery to an OnCompleteListener on the given Executor, wrapped in a DispatchRunnable
 * with this dispatcher, but only while the listener field is non-null. The null check runs under
 * lock, but execute runs after the lock is released.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class OnCompleteDispatcher<TResult> implements TaskSource<TResult> {
    public final Executor executor;
    public final Object lock = new Object();
    public ListenableResult<TResult> listener;

    public OnCompleteDispatcher(Executor executor, ListenableResult<TResult> listenableResult) {
        this.executor = executor;
        this.listener = listenableResult;
    }

    @Override // unnamed.TaskSource
    public final void dispatchTo(OnCompleteListener<TResult> onCompleteListener) {
        synchronized (this.lock) {
            // Once listener is null, dispatchTo returns without scheduling anything.
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new DispatchRunnable(this, onCompleteListener));
    }
}
