/*
 * Coordinates connecting the API clients by handing each operation to a replaceable state object
 * held in state. Callbacks from the clients (connected, suspended, failed) are forwarded to the
 * current state while holding the shared lock. setFailure swaps in a fresh ConnectionStateHandler,
 * starts it and wakes any thread blocked in awaitConnectionResult. isConnected and
 * awaitConnectionResult check the kind of state object to tell connected (ApiCallExecutor) from
 * connecting (ConnectingState). The constructor makes this manager the owner of each supplied
 * consumer.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Api;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public final class ConnectionManager implements ConnectionDelegate, ConnectionFailureListener {
    public final Lock lock;
    public final Context context;
    public final ConnectionClient listener;
    public final ConnectionHandler handler;
    public final ConnectionStatusCallbacks callbacks;
    /**
     * Created from lock and signalled by setFailure; awaitConnectionResult waits on it.
     */
    public final Condition stateChanged;
    public final GmsClientOptions clientRegistry;
    public final ClientSettings2 clientSettings;
    public final Map<Api<?>, Boolean> apiRequirements;
    public final Map<Api.ClientKey<?>, Api.Client> clients;
    public final Api.AbstractClientBuilder<? extends TaskListener, SignInOptions> clientBuilder;
    /**
     * Results per client; cleared only when the current state agrees to disconnect.
     */
    public final Map<Api.ClientKey<?>, ConnectionResult> connectionResults = new HashMap();
    /**
     * volatile because execute, connect and isConnected read it without taking lock, while
     * setFailure replaces it under lock.
     */
    public volatile ConnectionState state;
    /**
     * Last failure given to setFailure; awaitConnectionResult returns it when no connection was
     * reached.
     */
    public ConnectionResult connectionFailure = null;
    public int retryCount;

    public ConnectionManager(
            Context context,
            ConnectionClient listener,
            Lock lock,
            Looper looper,
            ClientSettings2 clientSettings,
            Map<Api.ClientKey<?>, Api.Client> clients,
            GmsClientOptions clientRegistry,
            Map<Api<?>, Boolean> apiRequirements,
            Api.AbstractClientBuilder<? extends TaskListener, SignInOptions> clientBuilder,
            ArrayList<ConnectionConsumer> consumers,
            ConnectionStatusCallbacks callbacks) {
        this.context = context;
        this.lock = lock;
        this.clientSettings = clientSettings;
        this.clients = clients;
        this.clientRegistry = clientRegistry;
        this.apiRequirements = apiRequirements;
        this.clientBuilder = clientBuilder;
        this.listener = listener;
        this.callbacks = callbacks;
        int len = consumers.size();

        for (int i = 0; i < len; ++i) {
            ConnectionConsumer consumer = consumers.get(i);
            // Each consumer gets this manager as its owner before any state exists.
            consumer.owner = this;
        }

        this.handler = new ConnectionHandler(this, looper);
        this.stateChanged = lock.newCondition();
        // The initial state is the same kind that setFailure installs on reset.
        this.state = new ConnectionStateHandler(this);
    }


    @Override
    public final <A extends Api.ApiOptions, T extends ApiCallPendingResult<? extends Result, A>> T execute(T pending) {
        // prepare runs before the state sees the call, whichever state is current.
        pending.prepare();
        return this.state.execute(pending);
    }

    @Override
    public final void clearConnectionErrors() {
        // The results are kept when the state refuses to disconnect.
        if (this.state.disconnect()) {
            this.connectionResults.clear();
        }
    }

    public final void setFailure(ConnectionResult failure) {
        this.lock.lock();

        try {
            // The failure is stored before the new state begins, and waiters are woken last, so
            // they see both.
            this.connectionFailure = failure;
            this.state = new ConnectionStateHandler(this);
            this.state.begin();
            this.stateChanged.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void onConnectionFailure(ConnectionResult result, Api<?> api, boolean retry) {
        this.lock.lock();

        try {
            this.state.onConnectionFailure(result, api, retry);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void dump(String prefix, FileDescriptor descriptor, PrintWriter writer, String[] args) {
        // String.valueOf turns a null prefix into the text null before two spaces are added for
        // the nested client output.
        String indent = String.valueOf(prefix).concat("  ");
        writer.append(prefix).append("mState=").println(this.state);

        for (Api<?> api : this.apiRequirements.keySet()) {
            writer.append(prefix).append(api.name).println(":");
            // Each API in apiRequirements needs a client in clients under its key.
            Api.Client connector = this.clients.get(api.getClientKey());
            connector.dump(indent, descriptor, writer, args);
        }

    }


    @Override
    public final boolean isSatisfiedBy(Loadable ta) {
        return false;
    }

    @Override
    public final boolean isConnected() {
        // Connected means exactly that the current state is an ApiCallExecutor.
        return this.state instanceof ApiCallExecutor;
    }

    @Override
    public final void connect() {
        this.state.connect();
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final ConnectionResult awaitConnectionResult() {
        // Starts connecting, then blocks until the state stops being a ConnectingState;
        // Condition.await needs the calling thread to hold lock.
        this.state.connect();

        ConnectionResult result;
        while (this.state instanceof ConnectingState) {
            try {
                this.stateChanged.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new ConnectionResult(15, null, null);
            }
        }

        // Success comes first; otherwise the failure stored by setFailure, and if there is none, a
        // result with code 13.
        if (this.state instanceof ApiCallExecutor) {
            result = ConnectionResult.RESULT_SUCCESS;
        } else if (this.connectionFailure != null) {
            result = this.connectionFailure;
        } else {
            result = new ConnectionResult(13, null, null);
        }

        return result;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.lock.lock();

        try {
            this.state.onConnected(bundle);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void onSuspended(int cause) {
        this.lock.lock();

        try {
            this.state.onSuspended(cause);
        } finally {
            this.lock.unlock();
        }

    }
}
