package unnamed;

import java.util.HashMap;

/**
 * A map sized for few entries.
 */
public class CompactMap<K, V> extends HashMap<K, V> {
    public CompactMap() {
        super(4);
    }

    public CompactMap(int capacity) {
        super(capacity);
    }
}
