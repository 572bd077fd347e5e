package unnamed;

import android.os.RemoteException;

import com.google.android.gms.nearby.connection.DiscoveryOptions;

/**
 * Binds discovery start to a registration call; the fields are captured at construction and passed
 * unchanged when the service client becomes available.
 */
public final class DiscoveryStarter extends ListenerRegistrationCall {
    public final NearbyConnectionsClient client;
    public final String serviceId;
    public final CallFactory listener;
    public final DiscoveryOptions options;

    public DiscoveryStarter(NearbyConnectionsClient client, CallFactory factory, String serviceId, CallFactory listener, DiscoveryOptions options) {
        super(factory);
        this.client = client;
        this.serviceId = serviceId;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public final void startDiscovery(ServiceApi.Client apiClient, TaskHolder taskHolder) throws RemoteException {
        TaskResultCallback resultCallback = new TaskResultCallback(taskHolder);
        ((NearbyServiceClient) apiClient).startDiscovery(resultCallback, serviceId, listener, options);
    }
}
