/*
 * Map holding keys weakly through WeakHashMap and values through WeakReference wrappers.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class WeakValueMap<K,V> {
    public final Map<K,WeakReference<V>> map;

    public WeakValueMap() {
        map = new WeakHashMap<>();
    }
}
