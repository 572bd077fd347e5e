/*
 * Builds ClearcutClient instances for the client API layer, forwarding context, looper, settings
 * and both connection callbacks; the options object passed to createClient is ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClearcutClientFactory extends ClientApi.Factory {
    @Override
    public final ClientApi.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        return new ClearcutClient(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
