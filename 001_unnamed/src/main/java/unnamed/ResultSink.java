package unnamed;

/**
 * Receives the payloads that arrive over a Nearby connection, with the endpoint they came from.
 */
public interface ResultSink {

    void deliver(String endpointId, NearbyPayload payload);
}
