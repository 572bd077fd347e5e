package unnamed;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

/**
 * Receives the payloads that arrive over a Nearby connection and the progress of their transfers,
 * with the endpoint they came from.
 */
public interface ResultSink {

    void deliver(String endpointId, NearbyPayload payload);

    void onTransferUpdate(String endpointId, PayloadTransferUpdate update);
}
