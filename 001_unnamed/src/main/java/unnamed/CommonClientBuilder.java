/*
 * Factory that turns the given context, looper, settings and connection listeners into a new
 * CommonServiceClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class CommonClientBuilder extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.ClientConnector buildClient(Context context, Looper looper, GmsClientOptions clientSettings, Object apiOptions, ServiceClient.ConnectionCallbacks connectionCallbacks, ServiceClient.ConnectionFailedListener onConnectionFailedListener) {
        return new CommonServiceClient(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
