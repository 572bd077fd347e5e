/*
 * Passes a completed task to a listener on a given executor. When the task is complete and a
 * listener is still set, onComplete submits a ListenerDispatch for this object and the task to the
 * executor.
 */
package unnamed;

import java.util.concurrent.Executor;

/** A task source listener that is associated with an executor. */
public final class ExecutorCompleteListener<TResult> implements TaskSource<TResult> {

  public final Object lock = new Object();
  public final Executor executor;

  /**
   * Not final, and it is read under lock, so it may be cleared to null to stop further dispatches.
   */
  public TaskListener<? super TResult> listener;

  public ExecutorCompleteListener(Executor executor, TaskListener<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(Task<TResult> task) {
    // Calls for tasks that are not yet complete are ignored.
    if (task.isComplete()) {
      // The null check is made under lock, but execute is called after the lock is released.
      synchronized (lock) {
        if (listener == null) {
          return;
        }
      }

      executor.execute(
          new ListenerDispatch(this, task));
    }
  }
}
