/*
 * Insertion-ordered map whose mutating methods throw UnsupportedOperationException once mutable is
 * false; EMPTY is a shared instance frozen in the static block. put and putAll reject null keys
 * and values. putAll checks the whole argument before anything is written. hashCode and equals
 * compare byte-array values by content rather than identity, so two maps holding equal byte arrays
 * under the same keys are equal and hash alike. copy always returns a new map that is mutable,
 * even when the source is frozen.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A LinkedHashMap that rejects null values and can be made read-only.
 */
public final class FrozenLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    /**
     * Any clear, put, putAll or remove on this shared instance throws.
     */
    public static final FrozenLinkedHashMap EMPTY = new FrozenLinkedHashMap();
    public boolean mutable = true;

    static {
        EMPTY.mutable = false;
    }

    public FrozenLinkedHashMap() {}

    public FrozenLinkedHashMap(Map<K, V> source) {
        super(source);
    }

    @Override public final void clear() {
        checkMutable();
        super.clear();
    }

    /**
     * An empty map returns the shared immutable empty set instead of a live view.
     */
    @Override public final Set<Map.Entry<K, V>> entrySet() {
        return isEmpty() ? Collections.<Map.Entry<K, V>>emptySet() : super.entrySet();
    }

    public final FrozenLinkedHashMap<K, V> copy() {
        return isEmpty() ? new FrozenLinkedHashMap<>() : new FrozenLinkedHashMap<K, V>(this);
    }

    /**
     * @throws UnsupportedOperationException if this collection is immutable
     */
    public final void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override public final V put(K key, V value) {
        checkMutable();
        Preconditions.checkNotNull(key);
        if (value == null) {
            throw new NullPointerException();
        }
        return super.put(key, value);
    }

    @Override public final void putAll(Map<? extends K, ? extends V> mapping) {
        checkMutable();
        // Check all entries before adding any of them.
        for (K key : mapping.keySet()) {
            Preconditions.checkNotNull(key);
            Preconditions.checkNotNull(mapping.get(key));
        }
        // This is reached only when every pair passed, so a null key or value leaves the map
        // unchanged.
        super.putAll(mapping);
    }

    @Override public final V remove(Object key) {
        checkMutable();
        return super.remove(key);
    }

    /**
     * Returns the hash code of a key or value; byte arrays are hashed by content.
     */
    public static int hashOf(Object o) {
        // Arrays are hashed by their bytes so that equal contents give equal hashes, which matches
        // equals. The argument must not be null.
        if (o instanceof byte[]) {
            return ProtoUtil.hashByteArray((byte[]) o);
        } else if (o instanceof SizeProvider) {
            throw new UnsupportedOperationException();
        } else {
            return o.hashCode();
        }
    }

    @Override public final int hashCode() {
        int hash = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            // Each entry adds its key hash XOR its value hash, so the sum does not depend on
            // order. For example, entries giving 3^5=6 and 1^1=0 sum to 6 in either order.
            hash += hashOf(entry.getKey()) ^ hashOf(entry.getValue());
        }
        return hash;
    }

    @Override public final boolean equals(Object o) {
        if (!(o instanceof Map)) {
            return false;
        }

        Map map = (Map) o;
        boolean eq = true;
        // The same instance is equal without checking any entries.
        if (this != map) {
            if (this.size() != map.size()) {
                eq = false;
            } else {
                // With equal sizes, every own key found in the other map with an equal value means
                // both maps hold the same mappings.
                for (Map.Entry<K, V> entry : entrySet()) {
                    if (map.containsKey(entry.getKey())) {
                        Object value1 = entry.getValue();
                        Object value2 = map.get(entry.getKey());
                        // Byte arrays are compared by content. Any other pair uses value1.equals,
                        // so a byte array compared with a non-array value is unequal.
                        if (value1 instanceof byte[] && value2 instanceof byte[]) {
                            if (!Arrays.equals((byte[]) value1, (byte[]) value2)) {
                                eq = false;
                                break;
                            }
                        } else if (!value1.equals(value2)) {
                            eq = false;
                            break;
                        }
                    } else {
                        eq = false;
                        break;
                    }
                }
            }
        }
        return eq;
    }
}
