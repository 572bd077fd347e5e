package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory4 extends Api.ClientBuilder {
    @Override
    public final Api.ClientConnector buildClient(Context context, Looper looper, GmsClientOptions gmsClientOptions, Object obj, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
        // Each call builds a new ServiceClient and passes both listeners straight to it.
        return new ServiceClient(context, looper, gmsClientOptions, connectionCallbacks, connectionFailedListener);
    }
}
