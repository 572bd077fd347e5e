/*
 * Play services client builder whose buildClient constructs a new PhenotypeClient from the
 * context, looper, client settings and connection callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class PhenotypeClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings gmsClientOptions, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Each call builds a new PhenotypeClient and passes both listeners straight to it.
        return new PhenotypeClient(context, looper, gmsClientOptions, connectionCallbacks, connectionFailedListener);
    }
}
