/*
 * An entry-set view backed by a ReferenceMap: adding or removing an entry writes the key and value
 * through to the map, and size, clear and iteration come from the map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
    public final ReferenceMap backingMap;

    public MapEntrySet(ReferenceMap referenceMap, CleanupMap cleanupMap) {
        this.backingMap = referenceMap;
    }

    @Override
    public boolean add(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // An entry already present with an equal value counts as unchanged; one with a new value
        // overwrites the stored value. Keys must be Comparable.
        if (contains(entry)) {
            return false;
        }
        this.backingMap.put((Comparable) entry.getKey(), entry.getValue());
        return true;
    }

    @Override
    public void clear() {
        this.backingMap.clear();
    }

    @Override
    public boolean contains(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Object current = this.backingMap.get(entry.getKey());
        Object value = entry.getValue();
        // Null-safe value match, by identity or by equals.
        return current == value || (current != null && current.equals(value));
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(this.backingMap, null);
    }

    @Override
    public boolean remove(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        if (!contains(entry)) {
            return false;
        }
        this.backingMap.remove(entry.getKey());
        return true;
    }

    @Override
    public int size() {
        return this.backingMap.size();
    }
}
