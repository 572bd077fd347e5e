/*
 * Turns the outcome of an availability task into per-API connection results on a
 * ConnectionlessApiClient, then either completes the connection or reports failure. All access to
 * the client's state happens under the client's lock, and waiters on its condition are woken once
 * results are set. Whether the task succeeded, failed with an AvailabilityException or failed
 * otherwise decides how connectionResults is filled; extra results are then merged in, and the
 * overall result picks the outcome.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class ConnectionlessResultCallback
implements ListenableResult<Map<ApiKey<?>, String>> {
    public final ConnectionlessApiClient client;

    public ConnectionlessResultCallback(ConnectionlessApiClient client, ClientCallbackToken token) {
        this.client = client;
    }

    @Override
    public final void addListener(PendingTask<Map<ApiKey<?>, String>> task) {
        this.client.lock.lock();
        try {
            // Results arriving after connecting has been cleared are ignored; the finally block
            // still releases the lock.
            if (!this.client.connecting) {
                return;
            }
            if (task.isSuccessful()) {
                // On success every client entry's key is mapped to RESULT_SUCCESS.
                this.client.connectionResults = new CompactMap<>(this.client.clients.size());
                Iterator iterator = this.client.clients.values().iterator();
                while (iterator.hasNext()) {
                    BaseApiEntry entry = (ApiClientEntry) iterator.next();
                    this.client.connectionResults.put(entry.apiKey, ConnectionResult.RESULT_SUCCESS);
                }
            } else if (task.getException() instanceof AvailabilityException) {
                AvailabilityException exception = (AvailabilityException) task.getException();
                if (this.client.signInEnabled) {
                    this.client.connectionResults = new CompactMap<>(this.client.clients.size());
                    for (ApiClientEntry entry : this.client.clients.values()) {
                        ApiKey apiKey = entry.apiKey;
                        ConnectionResult connectionResult = exception.getConnectionResult(entry);
                        // With sign-in enabled, entries that shouldMarkUnavailable flags get a
                        // fresh result with code 16 instead of the exception's result.
                        if (this.client.shouldMarkUnavailable(entry, connectionResult)) {
                            this.client.connectionResults.put(apiKey, new ConnectionResult(16, null, null));
                            continue;
                        }
                        this.client.connectionResults.put(apiKey, connectionResult);
                    }
                } else {
                    this.client.connectionResults = exception.results;
                }
                this.client.connectionResult = ConnectionlessApiClient.computeConnectionResult(this.client);
            } else {
                Log.e("ConnectionlessGAC", "Unexpected availability exception", task.getException());
                // Any other exception leaves an empty result map and an overall result with code
                // 8.
                this.client.connectionResults = new CompactMap<>(this.client.clients.size());
                this.client.connectionResult = new ConnectionResult(8, null, null);
            }
            // Extra results overwrite entries with the same key, so the overall result is
            // recomputed.
            if (this.client.extraResults != null) {
                this.client.connectionResults.putAll(this.client.extraResults);
                this.client.connectionResult = ConnectionlessApiClient.computeConnectionResult(this.client);
            }
            // With no overall result, queued calls are processed and the connection completed;
            // otherwise connecting is cleared before the callbacks hear of the failure.
            if (this.client.connectionResult == null) {
                ConnectionlessApiClient.processPendingCalls(this.client);
                ConnectionlessApiClient.completeConnection(this.client);
            } else {
                this.client.connecting = false;
                this.client.callbacks.onConnectionFailed(this.client.connectionResult);
            }
            this.client.condition.signalAll();
        }
        finally {
            this.client.lock.unlock();
        }
    }
}
