/*
 * Queues and runs API calls for a ConnectionManager and coordinates connection attempts with
 * suspension. execute adds each call to the shared ApiQueue before running it on its client. A
 * disconnected client whose key is in failedKeys gets a failure Status instead of being run.
 * attemptConnect and resume share the pending flag: the first may set it and notify pending
 * callbacks, the second clears it and posts a ResumeStepAction. A DeadObjectException during
 * execution and a resume both reach the manager's handler as message what 1.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;

import androidx.core.util.Preconditions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;

public final class ApiCallExecutor implements ApiClientState
{
    /**
     * Manager whose apiManager, failedKeys, handler and suspensionHandler this class reads and
     * drives.
     */
    public final ConnectionManager client;
    /**
     * Set by attemptConnect when clients are already connected and cleared by resume. While true,
     * attemptConnect returns false at once and resume posts a step.
     */
    public boolean pending = false;

    public ApiCallExecutor(ConnectionManager client)
    {
        super();
        this.client = client;
    }

    @Override
    public final <A extends Api.ApiOptions, T extends ApiCallPendingResult<? extends Result, A>> T execute(T originalCall)
    {
        // The call is queued and bound to the queue's handle before the client lookup, so it is in
        // the queue's requests even when the lookup or execution below fails.
        ApiQueue apiQueue = client.apiManager.queue;
        apiQueue.requests.add(originalCall);
        originalCall.resultHolder.set(apiQueue.handle);
        Api.Client apiClient = client.apiManager.clients.get(originalCall.clientKey);
        // A call whose client key was not registered with the API manager throws here and is never
        // executed.
        Preconditions.checkNotNull(apiClient, "Appropriate Api was not requested.");
        BaseApiClient connectableClient = (BaseApiClient) apiClient;
        try
        {
            // A call is failed only when both conditions hold; a connected client is used even if
            // its key is in failedKeys.
            if (!connectableClient.isConnected() && client.failedKeys.containsKey(originalCall.clientKey))
            {
                Status statusObject = new Status(17);
                originalCall.setFailedResult(statusObject);
                return originalCall;
            }
            if (apiClient instanceof Releasable)
            {
                Releasable releasable = (Releasable) apiClient;
                apiClient = null;
            }
            originalCall.executeSafely(apiClient);
            return originalCall;
        }
        catch (DeadObjectException ex)
        {}
        // The remote service died; hand the step over to the handler
        StepAction stepAction = new StepAction(this, this);
        Message initMessage = client.handler.obtainMessage(1, stepAction);
        client.handler.sendMessage(initMessage);
        return originalCall;
    }

    @Override
    public final void flush()
    {}

    @Override
    public final boolean attemptConnect()
    {
        if (pending)
        {
            return false;
        }
        // With connected clients the attempt is deferred: pending is set, each pending callback is
        // told, and false is returned. With none, the connection result is cleared and true is
        // returned.
        if (client.apiManager.hasConnectedClients())
        {
            pending = true;
            Iterator<PendingCallback> pendingHandlers = client.apiManager.pendingHandlers.iterator();
            while (pendingHandlers.hasNext())
            {
                PendingCallback pendingCallback = pendingHandlers.next();
                pendingCallback.onPending();
            }
            return false;
        }
        else
        {
            client.setConnectionResult((ConnectionResult) null);
            return true;
        }
    }

    @Override
    public final void resume()
    {
        // This only acts after attemptConnect has deferred. Clearing pending first lets a later
        // attemptConnect run its check again.
        if (pending)
        {
            pending = false;
            ResumeStepAction stepAction = new ResumeStepAction(this, this);
            Message initMessage = client.handler.obtainMessage(1, stepAction);
            client.handler.sendMessage(initMessage);
        }
    }

    @Override
    public final void onConnectionSuspended(int cause)
    {
        // The connection result is cleared before the suspension handler receives the cause and
        // whether an attempt was deferred.
        client.setConnectionResult((ConnectionResult) null);
        client.suspensionHandler.handleSuspension(cause, pending);
    }

    @Override
    public final void onFailure(ConnectionResult result, Api<?> api, boolean isReauth)
    {}

    @Override
    public final void onConnected(Bundle connectionHint)
    {}
}
