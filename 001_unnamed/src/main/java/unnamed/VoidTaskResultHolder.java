package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Adapts a result callback to a void task: success completes the task with null, and failure
 * completes it with an exception.
 */
public final class VoidTaskResultHolder<T> implements BaseImplementation.ResultHolder<T> {

  public final TaskHolder<Void> taskSource;

  public VoidTaskResultHolder(TaskHolder<Void> taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public final void setResult(T somethingIgnored) {
    // The delivered result is discarded, and the task only learns that the call succeeded.
    this.taskSource.source.setResult(null);
  }

  @Override
  public final void setFailedResult(Status status) {
    // The failure Status is wrapped in an ApiException so the task's callers can read it.
    this.taskSource.source.setException(new ApiException(status));
  }
}
