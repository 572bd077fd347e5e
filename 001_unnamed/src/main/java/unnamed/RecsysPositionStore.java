package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The recommendation requests in flight, each keyed by the handler of its answer; a request leaves
 * the store when it is answered or fails.
 */
public class RecsysPositionStore {
    public static class PendingRequest {
    }

    public final Map<JsonCallback, PendingRequest> pending = new HashMap<>();

    public void onRequestFinished(JsonCallback callback) {
        pending.remove(callback);
    }

    public void onRequestFailed(JsonCallback callback) {
        pending.remove(callback);
    }
}
