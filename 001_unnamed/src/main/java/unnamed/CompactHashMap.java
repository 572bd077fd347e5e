package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Entries are kept sorted by key hash: hashes[i] holds the hash of entry i, array[2i] its key and
 * array[2i+1] its value. Lookups use binary search. Concurrent use can surface as
 * ConcurrentModificationException, but not every race is detected.
 */
public class CompactHashMap<K, V> {
    /**
     * Creates a new, empty map.
     */
    public CompactHashMap() {
        hashes = ArrayUtils.EMPTY_INTS;
        array = ArrayUtils.EMPTY_OBJECTS;
        size = 0;
    }
    
    /**
     * Capacity 0 shares the empty arrays and allocates nothing.
     */
    public CompactHashMap(int capacity) {
        if (capacity == 0) {
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.array = ArrayUtils.EMPTY_OBJECTS;
        } else {
            allocArrays(capacity);
        }
        size = 0;
    }
    
    /**
     * Only arrays of capacity 4 or 8 are kept, up to 10 of each. A cached array links the next one
     * through slot 0 and carries its own hashes array in slot 1. Slots from (count*2 - 1) down to
     * 2 are cleared: count 3 clears 5..2. Slots past count*2 must already be null.
     */
    public static void freeArrays(int[] hashes, Object[] array, int count) {
        if (hashes.length == 8) {
            synchronized (CompactHashMap.class) {
                if (CompactHashMap.cacheSize8 < 10) {
                    array[0] = CompactHashMap.cachedArrays8;
                    array[1] = hashes;
                    for (int i=(count<<1)-1; i>=2; i--) {
                        array[i] = null;
                    }
                    CompactHashMap.cachedArrays8 = array;
                    CompactHashMap.cacheSize8++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (CompactHashMap.class) {
                if (CompactHashMap.cacheSize4 < 10) {
                    array[0] = cachedArrays4;
                    array[1] = hashes;
                    for (int i=(count<<1)-1; i>=2; i--) {
                        array[i] = null;
                    }
                    cachedArrays4 = array;
                    CompactHashMap.cacheSize4++;
                }
            }
        }
    }
    
    /**
     * Reuses a cached pair for capacity 4 or 8 when one exists. Otherwise it allocates, and array
     * is twice capacity: capacity 4 gives 4 hashes and 8 slots.
     */
    public final void allocArrays(int capacity) {
        if (capacity == 8) {
            synchronized (CompactHashMap.class) {
                if (CompactHashMap.cachedArrays8 != null) {
                    Object[] array = CompactHashMap.cachedArrays8;
                    this.array = array;
                    CompactHashMap.cachedArrays8 = (Object[])array[0];
                    this.hashes = (int[])array[1];
                    array[0] = null;
                    array[1] = null;
                    CompactHashMap.cacheSize8--;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (CompactHashMap.class) {
                if (CompactHashMap.cachedArrays4 != null) {
                    Object[] array = CompactHashMap.cachedArrays4;
                    this.array = array;
                    CompactHashMap.cachedArrays4 = (Object[])array[0];
                    this.hashes = (int[])array[1];
                    array[0] = null;
                    array[1] = null;
                    CompactHashMap.cacheSize4--;
                    return;
                }
            }
        }
        hashes = new int[capacity];
        array = new Object[capacity << 1];
    }
    
    /**
     * A null key is stored with hash 0, so the search runs along the run of zero hashes in both
     * directions.
     */
    public int indexOfNull() {
        final int N = size;
        if (N == 0) {
            return -1;
        }
        int index;
        try {
            index = ArrayUtils.binarySearchInts(hashes, N, 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) {
            return index;
        }
        if (array[index<<1] == null) {
            return index;
        }
        int start;
        for (start=index+1; start < N && hashes[start] == 0; start++) {
            if (array[start << 1] == null) {
                return start;
            }
        }
        for (int possible=index-1; possible >= 0 && hashes[possible] == 0; possible--) {
            if (array[possible << 1] == null) {
                return possible;
            }
        }
        // not found, return insertion point
        return ~start;
    }
    /**
     * Returns whether the key exists in the array.
     *
     * @param key The key to look for.
     * @return Returns true if the key exists in the array, else false.
     */
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }
    
    /**
     * Returns whether the value exists in the array.
     *
     * @param value The value to look for.
     * @return Returns true if the value exists in the array, else false.
     */
    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }
    
    /**
     * Removes the key/value pair from array.
     *
     * @param key The key to remove.
     */
    public V remove(Object key) {
        final int index = indexOf(key);
        if (index >= 0) {
            return removeAt(index);
        }
        return null;
    }
    
    /**
     * Removes the key/value pair at this given index.
     *
     * @param index The index to remove.
     */
    public V removeAt(int index) {
        final Object old = array[(index << 1) + 1];
        final int size = this.size;
        final int N;
        if (size <= 1) {
            // Now empty.
            freeArrays(hashes, array, size);
            hashes = ArrayUtils.EMPTY_INTS;
            array = ArrayUtils.EMPTY_OBJECTS;
            N = 0;
        } else {
            N = size - 1;
            // Shrinks only when capacity is over 8 and size is under a third of it. New capacity
            // is size * 1.5, or 8 for small sizes: capacity 30 with size 9 becomes 13.
            if (hashes.length > (8) && size < hashes.length / 3) {
                int n = size > (8) ? size + (size>>1) : (8);
                final int[] ohashes = hashes;
                final Object[] oarray = array;
                allocArrays(n);
                if (size != this.size) {
                    throw new ConcurrentModificationException();
                }
                if (index > 0) {
                    System.arraycopy(ohashes, 0, hashes, 0, index);
                    System.arraycopy(oarray, 0, array, 0, index << 1);
                }
                if (index < N) {
                    System.arraycopy(ohashes, index + 1, hashes, index, N - index);
                    System.arraycopy(oarray, (index + 1) << 1, array, index << 1,
                        (N - index) << 1);
                }
            } else {
                if (index < N) {
                    System.arraycopy(hashes, index + 1, hashes, index, N - index);
                    System.arraycopy(array, (index + 1) << 1, array, index << 1,
                        (N - index) << 1);
                }
                // Clears the vacated tail so removed keys and values are not kept reachable.
                array[N << 1] = null;
                array[(N << 1) + 1] = null;
            }
        }
        if (size != this.size) {
            throw new ConcurrentModificationException();
        }
        this.size = N;
        return (V)old;
    }
    
    /**
     * Return the value at a given index in the array.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value associated with the given index.
     */
    public V valueAt(int index) {
        return (V) array[(index << 1) + 1];
    }
    
    /**
     * Compare this map with the given object, returning true if they contain exactly the same key/values mappings.
     *
     * @param object The object to compare to this array.
     * @return Returns true if the maps were equal.
     */
    @Override
    public boolean equals(Object object) {
        // Also compares against any java.util.Map. A null value only matches if the other map
        // holds the key. NullPointerException or ClassCastException from the other map counts as
        // not equal.
        if (this == object) {
            return true;
        }
        if (object instanceof CompactHashMap<?,?>) {
            CompactHashMap<?, ?> map = (CompactHashMap<?, ?>) object;
            if (size() != map.size()) {
                return false;
            }
            int i = 0;
            try {
                for (; i < size; i++) {
                    K key = keyAt(i);
                    V value = valueAt(i);
                    Object oValue = map.get(key);
                    if (value == null) {
                        if (oValue != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(oValue)) {
                        return false;
                    }
                }
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
            return true;
        }
        if (object instanceof Map) {
            Map<K, V> map = (Map<K, V>) object;
            if (size() != map.size()) {
                return false;
            }
            int i = 0;
            try {
                for (; i < size; i++) {
                    K key = keyAt(i);
                    V value = valueAt(i);
                    Object oValue = map.get(key);
                    if (value == null) {
                        if (oValue != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(oValue)) {
                        return false;
                    }
                }
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Return the value associated with a given key.  If the key does not
     * exist in the array, null is returned.
     *
     * @param key The key to retrieve.
     * @return Returns the value associated with the given key.
     */
    public V get(Object key) {
        final int index = indexOf(key);
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }
    
    /**
     * Returns the index of a non-null key with the given hash, or the bitwise
     * complement of the position where it would be inserted.
     */
    
    public int indexOfKey(Object key, int hash) {
        // Returns ~insertion point when the key is absent. Keys with equal hashes sit together, so
        // both neighbours of the search hit are scanned.
        final int N = size;
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1;
        }
        int index;
        try {
            index = ArrayUtils.binarySearchInts(hashes, N, hash);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A concurrent modification can leave the arrays inconsistent
            throw new ConcurrentModificationException();
        }
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }
        
        // If the key at the returned index matches, that's what we want.
        if (key.equals(array[index<<1])) {
            return index;
        }
        // Search for a matching key after the index.
        int start;
        for (start=index+1; start < N && hashes[start] == hash; start++) {
            if (key.equals(array[start << 1])) {
                return start;
            }
        }
        // Search for a matching key before the index.
        for (int possible=index-1; possible >= 0 && hashes[possible] == hash; possible--) {
            if (key.equals(array[possible << 1])) {
                return possible;
            }
        }
        // Not found, return ~index where it would need to be inserted.
        return ~start;
    }
    /**
     * Returns the hash code for this map.
     */
    
    @Override
    public int hashCode() {
        final int[] hashes = this.hashes;
        final Object[] array = this.array;
        int result = 0;
        // Sums hash ^ value hash per entry, which does not depend on order. A null key contributes
        // hash 0.
        for (int i = 0, v = 1, s = size; i < s; i++, v += 2) {
            Object value = array[v];
            int hash = hashes[i];
            result += hash ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }
    
    public boolean isEmpty() {
        return this.size <= 0;
    }
    
    /**
     * Add a new value to the array map, replacing and returning any previous
     * value stored under the same key.
     */
    public V put(K key, V value) {
        final int osize = size;
        int index;
        final int hash;
        if (key == null) {
            index = indexOfNull();
            hash = 0;
        } else {
            hash = key.hashCode();
            index = indexOfKey(key, hash);
        }
        if (index >= 0) {
            index = (index << 1) + 1;
            final Object old = array[index];
            array[index] = value;
            return (V) old;
        }
        
        index = ~index;
        // Growth: below 4 grows to 4, 4 to 7 grows to 8, and 8 or more grows by half: 8 becomes
        // 12. The old arrays go back to the cache if they had capacity 4 or 8.
        if (osize >= hashes.length) {
            int n = 4;
            if (osize >= 8) {
                n = (osize >> 1) + osize;
            } else if (osize >= 4) {
                n = 8;
            }
            final int[] ohashes = hashes;
            final Object[] oarray = array;
            allocArrays(n);
            if (osize != size) {
                throw new ConcurrentModificationException();
            }
            if (hashes.length > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
                System.arraycopy(oarray, 0, array, 0, oarray.length);
            }
            freeArrays(ohashes, oarray, osize);
        }
        
        if (index < osize) {
            System.arraycopy(hashes, index, hashes, index + 1, osize - index);
            // size still equals osize here, so both copies move the same entries.
            System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
        }
        
        // Catches a resize by another thread that left size changed or the arrays too short.
        if (osize != size || index >= hashes.length) {
            throw new ConcurrentModificationException();
        }
        hashes[index] = hash;
        array[index << 1] = key;
        array[(index << 1) + 1] = value;
        size++;
        return null;
    }
    
    public int size() {
        return size;
    }
    
    /**
     * Ensure the map can hold at least <var>minimumCapacity</var>
     * elements.
     */
    public void ensureCapacity(int minimumCapacity) {
        // Only grows; never shrinks.
        final int osize = size;
        if (hashes.length < minimumCapacity) {
            final int[] ohashes = hashes;
            final Object[] oarray = array;
            allocArrays(minimumCapacity);
            if (size > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, osize);
                System.arraycopy(oarray, 0, array, 0, osize << 1);
            }
            freeArrays(ohashes, oarray, osize);
        }
        if (size != osize) {
            throw new ConcurrentModificationException();
        }
    }
    
    /**
     * Return the key at the given index in the array.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the key stored at the given index.
     */
    
    public K keyAt(int index) {
        return (K)array[index << 1];
    }
    
    /**
     * Map a value to find the index of key.
     *
     * @param value The value to find.
     * @return Returns the index of key by the value.
     */
    public int indexOfValue(Object value) {
        // Linear scan over the value slots; returns the first match.
        final int N = size * 2;
        final Object[] array = this.array;
        if (value == null) {
            for (int i=1; i < N; i+=2) {
                if (array[i] == null) {
                    return i>>1;
                }
            }
        } else {
            for (int i=1; i < N; i+=2) {
                if (value.equals(array[i])) {
                    return i>>1;
                }
            }
        }
        return -1;
    }
    
    /**
     * Removes all key/value pairs from the array.
     */
    public void clear() {
        final int osize = size;
        if (osize > 0) {
            final int[] ohashes = this.hashes;
            final Object[] oarray = this.array;
            // Fields are reset before the arrays are cached, so this map no longer refers to an
            // array another map may reuse.
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.array = ArrayUtils.EMPTY_OBJECTS;
            this.size = 0;
            freeArrays(ohashes, oarray, osize);
        }
        if (this.size > 0) {
            throw new ConcurrentModificationException();
        }
    }
    
    /**
     * Caches shared by every instance and guarded by the CompactHashMap.class lock.
     */
    public static Object[] cachedArrays8;
    
    public static Object[] cachedArrays4;
    
    public static int cacheSize8;
    
    public static int cacheSize4;
    public int[] hashes;
    
    public Object[] array;
    public int size;
    public int indexOf(Object key) {
        return key == null ? indexOfNull() : indexOfKey(key, key.hashCode());
    }
    
    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        
        // Initial capacity assumes about 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i < size; i++) {
            if (i > 0) buffer.append(", ");
            K key = keyAt(i);
            // A map containing itself prints a placeholder instead of recursing forever.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            V value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        
        return buffer.append('}').toString();
    }
    
}
