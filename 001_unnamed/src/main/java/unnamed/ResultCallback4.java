package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Bridges an API callback to a task: success completes it with null, failure with the status
 * wrapped.
 */
public final class ResultCallback4<T> implements ApiResultCallback<T> {

  public final TaskHolder<Void> taskSource;

  public ResultCallback4(TaskHolder<Void> taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public final void onResult(T somethingIgnored) {
    this.taskSource.source.setResult(null);
  }

  @Override
  public final void onFailure(Status status) {
    this.taskSource.source.setException(new StatusException(status));
  }
}
