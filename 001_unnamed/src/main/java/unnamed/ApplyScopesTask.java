/*
 * Works out the scopes a connection will request and starts a service request on each listed
 * client. The scope set is stored on the shared connection client, then read back from there and
 * passed, with the state's account accessor, to every connector in the list.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ApplyScopesTask extends LockedRunnable {
    public final ConnectingState state;
    public final ArrayList<Api.Client> connectors;

    public ApplyScopesTask(ConnectingState connectingState, ArrayList arrayList) {
        super(connectingState, null);
        this.state = connectingState;
        this.connectors = arrayList;
    }

    @Override
    public final void execute() {
        ConnectionClient connectionClient = this.state.apiClient.connectionClient;
        GmsClientOptions gmsClientOptions = this.state.clientOptions;
        Set hashSet;
        // With no client options, an empty set is stored, and every connector still receives a
        // request.
        if (gmsClientOptions == null) {
            hashSet = Collections.emptySet();
        } else {
            hashSet = new HashSet(gmsClientOptions.requiredScopes);
            Map map = this.state.clientOptions.optionalApiSettings;
            // Scopes of an optional API are added only when no client is registered under its key.
            // For example, required {A} plus an unregistered optional API with {B} yields {A, B}.
            for (Api api : (Set<Api>) map.keySet()) {
                if (!this.state.apiClient.clients.containsKey(api.getClientKey())) {
                    hashSet.addAll(((GmsClientOptions.OptionalApiSettings) map.get(api)).scopes);
                }
            }
        }
        connectionClient.requestedScopes = hashSet;
        Iterator<Api.Client> it = this.connectors.iterator();
        while (it.hasNext()) {
            Api.Client connector = it.next();
            AccountAccessor accountAccessor = this.state.accountAccessor;
            // Read back from the connection client, so each connector gets exactly the set stored
            // there.
            Set<Scope> set = this.state.apiClient.connectionClient.requestedScopes;
            ((BaseClient) connector).requestService(accountAccessor, set);
        }
    }
}
