package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The last known result of each keyed check; a key never stored reads as false.
 */
public class ResultStore {
    public final Map<String, Boolean> results = new HashMap<>();

    public boolean get(String key) {
        Boolean result = results.get(key);
        return result != null && result;
    }
}
