/*
 * Links a finished task to a continuation and passes the continuation's outcome on to a
 * TaskCompletionSource. onComplete does not run the continuation itself; it hands a
 * ContinuationTask built from this runner and the task to the executor. The cancel, failure and
 * success callbacks, typed on the continuation's result, settle the completion source.
 */
package unnamed;

import java.util.concurrent.Executor;
import com.google.android.gms.tasks.Continuation;

public final class TaskContinuationRunner<TResult, TContinuationResult>
    implements CancelListener, CompletionCallback, SuccessListener<TContinuationResult>,
        TaskSource<TResult> {
	
  public final Executor executor;
  public final Continuation<TResult, TContinuationResult> continuation;
  public final TaskCompletionSource<TContinuationResult> taskCompletionSource;

  public TaskContinuationRunner(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> taskCompletionSource) {
    this.executor = executor;
    this.continuation = continuation;
    this.taskCompletionSource = taskCompletionSource;
  }

  @Override
  public final void onCanceled() {
    this.taskCompletionSource.cancel();
  }

  @Override
  public final void onComplete(Task2<TResult> task) {
    // The continuation's work runs on the executor's thread, not the thread that reported
    // completion.
    this.executor.execute(new ContinuationTask(this, task));
  }

  @Override
  public final void onFailure(Exception cause) {
    this.taskCompletionSource.setException(cause);
  }

  @Override
  public final void onSuccess(TContinuationResult result) {
    this.taskCompletionSource.setResult(result);
  }
}
