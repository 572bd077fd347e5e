/*
 * Acts as the not-yet-connected state of a ConnectionManager. begin disconnects every client in
 * the manager's map and empties the API client's scopes, execute rejects calls with
 * IllegalStateException, and connect replaces the manager's state with a ConnectingState. The
 * manager's lock, state field and stateChanged condition are shared with other states, so the swap
 * happens under the lock and ends by waking any thread waiting on that condition.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Api;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Iterator;

public final class ConnectionStateHandler
        implements ConnectionCallbacks {

    public final ConnectionManager manager;

    public ConnectionStateHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override public final boolean disconnect() {
        return true;
    }

    @Override public final void begin() {
        Iterator<Api.Client> iterator = manager.clients.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().disconnect();
        }
        manager.apiClient.scopes = Collections.emptySet();
    }

    @Override public final void connect() {
        manager.lock.lock();
        try {
            manager.state = new ConnectingState(manager, manager.clientSettings, manager.apiFlags,
                    manager.availability, manager.clientBuilder, manager.lock, manager.context);
            // The new state is started before waiters are signalled, so a woken thread finds it
            // already begun.
            manager.state.begin();
            manager.stateChanged.signalAll();
        } finally {
            manager.lock.unlock();
        }
    }

    @Override public final void onConnectionResult(ConnectionResult connectionResult, Api<?> api, boolean z) {
    }

    @Override public final <A extends Api.ApiOptions, T extends ApiCallPendingResult<? extends Result, A>> T execute(
            T t) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override public final void onConnected(Bundle bundle) {
    }

    @Override public final void onConnectionSuspended(int i) {
    }
}
