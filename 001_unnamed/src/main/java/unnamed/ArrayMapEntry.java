/*
 * Map entry holding a Comparable key and a mutable value for a FrozenArrayMap owner. Entries sort
 * by key alone, while equals and hashCode follow the Map.Entry contract, so an entry is equal to
 * any other Map.Entry with an equal key and value. setValue asks the owner, through
 * checkNotFrozen, before changing anything.
 */
package unnamed;

import java.util.Map;

public final class ArrayMapEntry implements Comparable, Map.Entry {
    public final FrozenArrayMap owner;
    public final Comparable key;
    public Object value;

    public ArrayMapEntry(FrozenArrayMap owner, Comparable key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final int compareTo(Object other) {
        // other must be an ArrayMapEntry, and a null key here throws, even though equals and
        // hashCode accept null keys.
        return this.key.compareTo(((ArrayMapEntry) other).key);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry e = (Map.Entry) obj;
        Object k1 = this.key;
        Object k2 = e.getKey();
        if (k1 == null ? k2 == null : k1.equals(k2)) {
            Object v1 = this.value;
            Object v2 = e.getValue();
            if (v1 == null ? v2 == null : v1.equals(v2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // Key hash XOR value hash, with null counting as 0.
        int i = 0;
        Comparable comparable = this.key;
        int hashCode = comparable == null ? 0 : comparable.hashCode();
        if (this.value != null) {
            i = this.value.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public final Object setValue(Object newValue) {
        FrozenArrayMap.checkNotFrozen(this.owner);
        Object wasValue = this.value;
        this.value = newValue;
        return wasValue;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.key);
        String valueOf2 = String.valueOf(this.value);
        // The int passed first is the total length of key, '=' and value; key "ab" with value "c"
        // gives 4 for "ab=c".
        int keyLength = valueOf.length() + 1;
        return BuilderUtil.buildIntStrStrStr(valueOf2.length() + keyLength, valueOf, "=", valueOf2);
    }
}
