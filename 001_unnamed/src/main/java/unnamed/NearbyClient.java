package unnamed;

import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.tasks.Task;

/**
 * The Nearby connections client a {@link NearbyConnector} drives: advertising, discovery, the
 * connection handshake with one endpoint at a time, and the payloads sent over the connection.
 */
public interface NearbyClient {
    Task<Void> startAdvertising(String name, String serviceId, ConnectionListener listener,
            AdvertisingOptions options);

    Task<Void> startDiscovery(String serviceId, EndpointListener listener, DiscoveryOptions options);

    Task<Void> requestConnection(String name, String endpointId, ConnectionListener listener);

    Task<Void> acceptConnection(String endpointId, PayloadHandler payloads);

    Task<Void> rejectConnection(String endpointId);

    Task<Void> sendPayload(String endpointId, NearbyPayload payload);

    void stopAdvertising();

    void stopDiscovery();

    void stopAllEndpoints();
}
