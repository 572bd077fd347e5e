package unnamed;

/**
 * Callbacks of a nearby connection's life. The fragments of the nearby connection flow carry it
 * without overriding anything, which marks them for the operation queue.
 */
public interface ConnectionListener {
    default void onConnectionInitiated(String endpointId, ConnectionRequestInfo info) {
    }

    default void onConnectionResult(String endpointId, ConnectionOutcome outcome) {
    }

    default void onDisconnected(String endpointId) {
    }
}
