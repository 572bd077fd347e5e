package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The endpoints whose incoming connection is pending or open; a failed or dropped connection
 * leaves the set.
 */
public class TrackingLogger {
    public final Set<String> incomingEndpoints = new HashSet<>();

    public static void track(TrackingLogger logger, String endpointId) {
        logger.incomingEndpoints.add(endpointId);
    }

    public static void untrack(TrackingLogger logger, String endpointId) {
        logger.incomingEndpoints.remove(endpointId);
    }
}
