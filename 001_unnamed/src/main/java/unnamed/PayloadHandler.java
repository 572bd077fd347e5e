package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

/**
 * Receives the payloads of an accepted Nearby connection and sends files over it.
 */
public interface PayloadHandler {
    void send(String endpointId, ParcelFileDescriptor file, String name, String packageName,
            String versionName);

    void onPayloadReceived(String endpointId, NearbyPayload payload);

    void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update);
}
