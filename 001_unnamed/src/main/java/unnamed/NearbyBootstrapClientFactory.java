package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the nearby bootstrap client; the options object is not used.
 */
public final class NearbyBootstrapClientFactory
extends Api.ClientBuilder {
    @Override
    public final Api.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
        return new NearbyBootstrapClient(context, looper, connectionCallbacks, connectionFailedListener, clientSettings);
    }
}
