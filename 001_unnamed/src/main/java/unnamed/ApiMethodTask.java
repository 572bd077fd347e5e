/*
 * Binds one remote API call to the task that reports its outcome. run hands the connected client
 * and the completion holder to the remote call. Service failures, remote errors and runtime errors
 * all end up as an exception on that holder. The one exception is a DeadObjectException, which is
 * passed back to the caller. registerResult files the holder with the tracker and attaches a
 * listener that fires on completion. Required features and the auto-resolve flag come straight
 * from the remote call.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

public final class ApiMethodTask<ResultT> extends ClientTask {
    public final ApiTask<ApiDefinition.Client, ResultT> remoteCall;
    public final TaskHolder<ResultT> completionSource;
    public final ExceptionMapper exceptionConverter;

    public ApiMethodTask(
            int methodKey,
            ApiTask<ApiDefinition.Client, ResultT> remoteCall,
            TaskHolder<ResultT> completionSource,
            ExceptionMapper exceptionConverter) {
        super(methodKey);
        this.completionSource = completionSource;
        this.remoteCall = remoteCall;
        this.exceptionConverter = exceptionConverter;
    }

    @Override
    public final void reportFailure(Status status) {
        // A failed Status is turned into an exception by the mapper, so callers of the task see
        // one consistent exception type.
        completionSource.source.setException(exceptionConverter.toException(status));
    }

    @Override
    public final void reportException(RuntimeException exception) {
        completionSource.source.setException(exception);
    }

    @Override
    public final void run(ClientManager.ClientConnection<?> client) throws DeadObjectException {
        // The remote call finishes the holder itself on success, so only the failure paths here
        // touch completionSource.
        try {
            remoteCall.execute(client.apiClient, completionSource);
        } catch (DeadObjectException deadObjectException) {
            // Rethrown rather than stored because run declares it, which leaves a dead service
            // connection to whoever invoked run.
            throw deadObjectException;
        } catch (RemoteException remoteException) {
            // Any other RemoteException is first converted into a Status, then mapped like a
            // reported failure.
            completionSource.source.setException(
                    exceptionConverter.toException(StatusUtils.fromRemoteException(remoteException)));
        } catch (RuntimeException runtimeException) {
            completionSource.source.setException(runtimeException);
        }
    }

    /**
     * Records the task in {@code callbacks} and adds a listener that is notified when it completes.
     */
    @Override
    public final void registerResult(TaskResultTracker callbacks, boolean connected) {
        TaskHolder<ResultT> taskHolder = completionSource;
        callbacks.pendingTasks.put(taskHolder, connected);
        taskHolder.source.addCompleteListener(new TaskRemovalListener(callbacks, taskHolder));
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientManager.ClientConnection<?> client) {
        // The client argument is not consulted: both this and shouldAutoResolve return values
        // fixed on the remote call.
        return remoteCall.requiredFeatures;
    }

    @Override
    public final boolean shouldAutoResolve(ClientManager.ClientConnection<?> client) {
        return remoteCall.autoResolve;
    }
}
