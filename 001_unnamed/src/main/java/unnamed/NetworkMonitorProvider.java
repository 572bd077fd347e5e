package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Gives the file sharing host its nearby client. Stands in for the Play services Nearby
 * Connections client, which is not served: every request fails, so the screens show their
 * error state.
 */
public class NetworkMonitorProvider {

    public static NearbyClient create(Context context) {
        return new UnavailableClient();
    }

    public static class UnavailableClient implements NearbyClient {

        public static Task<Void> unavailable() {
            return Tasks.forException(new UnsupportedOperationException("Nearby connections are not available"));
        }

        @Override
        public Task<Void> startAdvertising(String name, String serviceId, ConnectionListener listener,
                AdvertisingOptions options) {
            return unavailable();
        }

        @Override
        public Task<Void> startDiscovery(String serviceId, EndpointListener listener, DiscoveryOptions options) {
            return unavailable();
        }

        @Override
        public Task<Void> requestConnection(String name, String endpointId, ConnectionListener listener) {
            return unavailable();
        }

        @Override
        public Task<Void> acceptConnection(String endpointId, PayloadHandler payloads) {
            return unavailable();
        }

        @Override
        public Task<Void> rejectConnection(String endpointId) {
            return unavailable();
        }

        @Override
        public Task<Void> sendFile(String endpointId, ParcelFileDescriptor file, String name,
                String packageName, String versionName) {
            return unavailable();
        }

        @Override
        public void stopAdvertising() {
        }

        @Override
        public void stopDiscovery() {
        }

        @Override
        public void stopAllEndpoints() {
        }
    }
}
