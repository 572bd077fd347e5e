package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Map that releases all of its keys when cleared, unless they were already released.
 * Keys must implement {@link Releasables.Releasable}.
 */
public final class CleanupMap extends ReferenceMap {

    public CleanupMap(int initialSize) {
        super(initialSize);
    }

    /**
     * Keys are released only while the map is not yet marked released. Both loops below call
     * release on every key, so release must tolerate a second call. The map is cleared either way.
     */
    @Override
    public final void clear() {
        if (!released) {
            for (int index = 0; index < size(); ++index) {
                ((Releasables.Releasable) entryAt(index).getKey()).release();
            }
            Iterator iterator = entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ((Releasables.Releasable) entry.getKey()).release();
            }
        }
        super.clear();
    }
}
