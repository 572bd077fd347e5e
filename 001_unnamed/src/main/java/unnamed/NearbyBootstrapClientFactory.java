/*
 * Builder the Google API client framework uses to create a NearbyBootstrapClient. It passes
 * through the context, looper, settings and both callbacks, and ignores the options object.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class NearbyBootstrapClientFactory
extends Api.AbstractClientBuilder<NearbyBootstrapClient, Object> {
    @Override
    public final NearbyBootstrapClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object object, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The arguments are reordered to match the client constructor: callbacks first, then
        // settings.
        return new NearbyBootstrapClient(context, looper, connectionCallbacks, connectionFailedListener, clientSettings);
    }
}
