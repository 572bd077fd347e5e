package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.nearby.connection.DiscoveryOptions;

/**
 * Stand-in for the client of the nearby connections service (play-services-nearby is not served):
 * no such service runs here, so every call is answered with API_NOT_CONNECTED.
 */
public class NearbyServiceClient implements Api.AnyClient {
    public void startDiscovery(BaseImplementation.ResultHolder<Status> result, String serviceId,
            ListenerHolder listener, DiscoveryOptions options) {
        result.setFailedResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
    }
}
