package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A key-&gt;value map that keeps its mappings in arrays: an integer array of hash
 * codes for each item, and an Object array of the key/value pairs.
 */
public class ArrayMap<K, V> extends CompactHashMap<K, V> implements Map<K, V> {
    public MapCollections<K, V> collections;

    /**
     * Create a new empty ArrayMap.
     */
    public ArrayMap() {
    }

    /**
     * Create a new ArrayMap with a given initial capacity.
     */
    public ArrayMap(int capacity) {
        super(capacity);
    }

    /**
     * Create a new ArrayMap with the mappings from the given map.
     */
    public ArrayMap(CompactHashMap map) {
        if (map != null) {
            int N = map.size;
            ensureCapacity(size + N);
            if (size == 0) {
                if (N > 0) {
                    System.arraycopy(map.hashes, 0, this.hashes, 0, N);
                    System.arraycopy(map.array, 0, this.array, 0, N << 1);
                    size = N;
                }
            } else {
                for (int i = 0; i < N; i++) {
                    put((K) map.keyAt(i), (V) map.valueAt(i));
                }
            }
        }
    }

    public final MapCollections<K, V> getCollections() {
        if (collections == null) {
            collections = new MapCollections<K, V>() {
                @Override
                public int colGetSize() {
                    return ArrayMap.this.size;
                }

                @Override
                public Object colGetEntry(int offset, int index) {
                    return ArrayMap.this.array[(offset << 1) + index];
                }

                @Override
                public int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOf(key);
                }

                @Override
                public int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                public void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                public V colSetValue(int index, V value) {
                    final int offset = (index << 1) + 1;
                    Object[] o = ArrayMap.this.array;
                    @SuppressWarnings("unchecked")
                    V old = (V) o[offset];
                    o[offset] = value;
                    return old;
                }

                @Override
                public void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return collections;
    }

    /**
     * Return a {@link Set} for iterating over and interacting with all mappings
     * in the array map.
     *
     * <p>Note that this Set is backed by the
     * ArrayMap, so any changes to it will directly appear in the
     * ArrayMap.</p>
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        MapCollections<K, V> collections = getCollections();
        if (collections.entrySetView == null) {
            collections.entrySetView = collections.new EntrySetView();
        }
        return collections.entrySetView;
    }

    /**
     * Return a {@link Set} for iterating over and interacting with all keys
     * in the array map.
     *
     * <p>Note that this Set is backed by the
     * ArrayMap, so any changes to it will directly appear in the
     * ArrayMap.</p>
     */
    @Override
    public Set<K> keySet() {
        MapCollections<K, V> collections = getCollections();
        if (collections.keySetView == null) {
            collections.keySetView = collections.new KeySetView();
        }
        return collections.keySetView;
    }

    /**
     * Perform a {@link #put(Object, Object)} of all key/value pairs in <var>map</var>.
     * <p><b>Note:</b> the item in the current ArrayMap will be replaced if there is a duplicate key in the <var>map</var>.</p>
     *
     * @param map The map whose contents are to be retrieved.
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        final int newestSize = size + map.size();
        ensureCapacity(newestSize);
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns a {@link Collection} for iterating over and interacting with all values
     * in the array map.
     * <p>
     * <p>Note that this Collection is backed by the
     * ArrayMap, so any changes to it will directly appear in the
     * ArrayMap.</p>
     */
    @Override
    public Collection<V> values() {
        MapCollections<K, V> collections = getCollections();
        if (collections.valuesView == null) {
            collections.valuesView = collections.new ValuesView();
        }
        return collections.valuesView;
    }
}
