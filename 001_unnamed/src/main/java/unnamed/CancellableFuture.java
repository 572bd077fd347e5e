/*
 * A CompletableFuture tied to a Task; cancelling with interruption allowed also cancels that task
 * before the future itself is cancelled.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class CancellableFuture extends CompletableFuture {

  public final Task task;

  public CancellableFuture(FutureAdapters.FutureFactory adapter, Task request) {
    super();

    this.task = request;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    if (mayInterruptIfRunning) {
      task.cancel();
    }
    return super.cancel(mayInterruptIfRunning);
  }
}
