package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes a task with the status a service call answers: success sets the result, any other
 * status fails the task with an ApiException.
 */
public final class TaskResultCallback implements BaseImplementation.ResultHolder<Status> {
    public final TaskCompletionSource<Void> source;

    public TaskResultCallback(TaskCompletionSource<Void> source) {
        this.source = source;
    }

    @Override
    public void setResult(Status status) {
        TaskUtil.setResultOrApiException(status, source);
    }

    @Override
    public void setFailedResult(Status status) {
        source.setException(new ApiException(status));
    }
}
