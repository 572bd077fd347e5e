/*
 * An insertion-ordered map for proto message fields that can be frozen. The mutable flag is
 * checked by put, putAll, remove and clear. Keys and values pass null checks on insert. Equality
 * and hashing compare byte arrays by content rather than by identity.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A specialized {@link Map} implementation for use in message protos.
 * This class is not thread safe.
 */
public final class ProtoFieldMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * One shared frozen empty map. Calling put, putAll, remove or clear on it throws
     * UnsupportedOperationException.
     */
    public static final ProtoFieldMap EMPTY_MAP =
            new ProtoFieldMap<>();

    public boolean mutable;

    static {
        EMPTY_MAP.mutable = false;
    }

    public ProtoFieldMap() {
        mutable = true;
    }

    public ProtoFieldMap(Map<K, V> mapForCopy) {
        super(mapForCopy);
        mutable = true;
    }

    @Override
    public final void clear() {
        checkMutable();
        super.clear();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // An empty map returns the shared empty set rather than the live entry view.
        return isEmpty() ? Collections.<Map.Entry<K, V>>emptySet() : super.entrySet();
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Map)) {
            return false;
        }

        Map<?, ?> m = (Map<?, ?>) object;
        if (this == m) {
            return true;
        }

        if (size() != m.size()) {
            return false;
        }

        for (Map.Entry entry : this.entrySet()) {
            if (!m.containsKey(entry.getKey())) {
                return false;
            }
            Object thisValue = entry.getValue();
            Object otherValue = m.get(entry.getKey());
            // Two byte arrays count as equal when their contents match, not only when they are the
            // same array.
            if (thisValue instanceof byte[] && otherValue instanceof byte[]) {
                if (!Arrays.equals((byte[]) thisValue, (byte[]) otherValue)) {
                    return false;
                }
            } else {
                if (!thisValue.equals(otherValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int h = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            int keyHashCode = valueHash(entry.getKey());
            // Each entry adds its key hash XOR its value hash. The sum does not depend on order,
            // so maps with the same entries in any order get the same hash.
            h += keyHashCode ^ valueHash(entry.getValue());
        }
        return h;
    }

    @Override
    public final V put(K key, V value) {
        checkMutable();
        ByteUtil.checkNotNull(key);
        // A null key goes to ByteUtil.checkNotNull; a null value throws NullPointerException here.
        if (value == null) throw new NullPointerException();
        return super.put(key, value);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> m) {
        checkMutable();
        for (K key : m.keySet()) {
            ByteUtil.checkNotNull(key);
            // Every key and value is checked before super.putAll copies any of them.
            ByteUtil.checkNotNull(m.get(key));
        }
        super.putAll(m);
    }

    @Override
    public final V remove(Object key) {
        checkMutable();
        return super.remove(key);
    }

    public final void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final ProtoFieldMap<K, V> mutableCopy() {
        // Always returns a new mutable map, even when called on EMPTY_MAP.
        return isEmpty()
                ? new ProtoFieldMap<>()
                : new ProtoFieldMap<>(this);
    }

    public static int valueHash(Object value) {
        if (value instanceof byte[]) {
            return ByteUtil.hashBytes((byte[]) value);
        } else if (value instanceof ProtoEnumValue) {
            // Enum values cannot be hashed here, so a map holding one throws from hashCode.
            throw new UnsupportedOperationException();
        }

        return value.hashCode();
    }
}
