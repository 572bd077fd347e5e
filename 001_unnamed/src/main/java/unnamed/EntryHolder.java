/*
 * Mutable key-value pair with public fields and a value getter.
 */
package unnamed;

public class EntryHolder<K, V> {
    public K key;
    public V value;

    public V getValue() {
        return value;
    }
}
