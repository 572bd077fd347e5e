package unnamed;

/**
 * Map from int keys to values, with keys kept sorted ascending in keys[0..size) so lookups can
 * binary search. Removal leaves a TOMBSTONE in place and defers the shifting to compact().
 */
public class SparseMap<E> implements Cloneable {
    public int[] keys;
    public Object[] values;
    public int size;
    
    /**
     * Marks a removed slot. Compared by identity, so it can never collide with a value a caller
     * stores, including null.
     */
    public static final Object TOMBSTONE = new Object();
    /**
     * Set by remove(). Any method that exposes indices or the count must compact first so that
     * positions are dense.
     */
    public boolean needsCompaction = false;

    /**
     * Creates a new SparseMap containing no mappings.
     */
    public SparseMap() {
        this(10);
    }

    /**
     * Creates a new SparseMap containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse map will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseMap(int initialCapacity) {
       if (initialCapacity == 0) {
           keys = ArrayUtils.EMPTY_INTS;
           values = ArrayUtils.EMPTY_OBJECTS;
       } else {
           initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
           keys = new int[initialCapacity];
           values = new Object[initialCapacity];
       }
       size = 0;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code> 
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Slides live entries left over tombstones in a single pass, keeping key order. Example: with
     * keys [1,2,3] and 2 removed, the result is keys [1,3] and size 2.
     */
    public final void compact() {
        int size = this.size;

        // This is the index from which we add data to the array.
        int newSize = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < size; i++) {
            Object val = values[i];
            if (val != TOMBSTONE) {
                if (i != newSize) {
                    keys[newSize] = keys[i];
                    values[newSize] = val;
                    // Clears the old slot so the array holds no stale reference to a value that
                    // has moved.
                    values[i] = null;
                }

                newSize++;
            }
        }

        needsCompaction = false;
        this.size = newSize;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * optimized for keys greater than all keys already stored.
     * <p>Other keys are passed on to {@link #put(int, Object)}, which
     * performs a binary search.</p>
     * <p><b>Note:</b> using {@code append} to fill the map in reverse order
     * will result in an <em>O(n^2)</em> insertion time, where <em>n</em> is
     * the number of mappings.</p>
     *
     */
    public void append(int key, E value) {
        // Keys at or below the last stored key could land out of order or duplicate a key, so they
        // take the sorted insert path.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // Compacting only when the array is full lets reclaimed slots stand in for growth.
        if (needsCompaction && size >= keys.length) {
            compact();
        }

        int pos = size;
        if (pos >= keys.length) {
            // The array is full, so it grows to the size idealIntArraySize picks for at least one
            // more slot.
            int n = ArrayUtils.idealIntArraySize(pos + 1);
            
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];
            
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);
            
            keys = nkeys;
            values = nvalues;
        }
        
        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseMap stores.
     */
    public int keyAt(int index) {
        // The index refers to dense positions, so tombstones must be removed first.
        if (needsCompaction) {
            compact();
        }

        return keys[index];
    }
    
    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound) {
        // The search runs over tombstoned keys as well. Those keys are still in order, so the
        // search stays valid and the tombstone check follows.
        int i = ArrayUtils.binarySearchInts(keys, size, key);
        if (i < 0 || values[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
           // noinspection unchecked
           return (E) values[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(int key) {
        // Only marks the slot. The key stays in keys[] until compaction, so ordering is
        // unaffected.
        int i = ArrayUtils.binarySearchInts(keys, size, key);
        if (i >= 0) {
            if (values[i] != TOMBSTONE) {
                values[i] = TOMBSTONE;
                needsCompaction = true;
            }
       }
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearchInts(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // For a miss, ~i gives the insertion point that keeps keys sorted.
            i = ~i;
            // The key at the insertion point was removed, so the new key can reuse that slot
            // without shifting. Order still holds because the new key is smaller than the old one.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compaction moves entries, which makes the insertion point found earlier stale.
            if (needsCompaction && size >= keys.length) {
                compact();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearchInts(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ArrayUtils.idealIntArraySize(size + 1);
                
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                
                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open position i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }
            
            keys[i] = key;
            values[i] = value;
            size++;
       }
    }
    

    /**
     * Creates a copy of this SparseMap.  The copy will use the same key and
     * value objects as this one.
     * @return A copy of this SparseMap.
     */
    @Override
    public SparseMap<E> clone() {
       // Copies the arrays so the clone and the original can be changed independently. The value
       // objects themselves are shared.
       SparseMap<E> clone = null;
        try {
          clone = (SparseMap<E>) super.clone();
          clone.keys = keys.clone();
          clone.values = values.clone();
       } catch (CloneNotSupportedException cnse) {
           // This class implements Cloneable, so super.clone() does not throw here.
           throw new AssertionError(cnse);
       }
       return clone;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseMap stores.
     */
    public E valueAt(int index) {
        // Like keyAt, compacts first so the index maps to a live entry.
        if (needsCompaction) {
            compact();
        }

        // noinspection unchecked
        return (E) values[index];
    }

    /**
     * Returns the number of key-value mappings that this SparseMap
     * currently stores.
     */
    public int size() {
        // Compacting makes size equal the number of live mappings rather than the number of
        // occupied slots.
        if (needsCompaction) {
            compact();
        }

        return size;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        // size() compacts first, so the later reads of the size field and the indexed lookups see
        // only live entries.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Printing a map that contains itself would recurse without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
