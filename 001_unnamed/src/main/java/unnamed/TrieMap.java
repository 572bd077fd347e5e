/*
 * A map from character sequences to values with two extra lookups, trieSize and findEntry, plus
 * two wrappers. TrieWrapper forwards each operation it defines to a replaceable delegate and
 * leaves put, putAll and clear to subclasses. UnmodifiableTrie blocks put, putAll, remove and
 * clear with UnsupportedOperationException and wraps the key, value and entry views in read-only
 * collections, while lookups still reach the delegate.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public interface TrieMap<T> extends Map<CharSequence, T> {
    int trieSize();

    Entry<CharSequence, T> findEntry(CharSequence key);

    abstract class TrieWrapper<T> implements TrieMap<T> {
        /**
         * The field is public and not final, so the target can be swapped after construction.
         */
        public TrieMap<T> delegate;

        public TrieWrapper(TrieMap<T> delegate) {
            this.delegate = delegate;
        }

        public int trieSize() {
            return delegate.trieSize();
        }

        public Entry<CharSequence, T> findEntry(CharSequence key) {
            return delegate.findEntry(key);
        }

        public boolean containsKey(Object key) {
            return delegate.containsKey(key);
        }

        public boolean containsValue(Object value) {
            return delegate.containsValue(value);
        }

        public Set<Entry<CharSequence, T>> entrySet() {
            return delegate.entrySet();
        }

        /**
         * equals and hashCode also forward, so a wrapper compares like the map it wraps.
         */
        public boolean equals(Object other) {
            return delegate.equals(other);
        }

        public T get(Object key) {
            return delegate.get(key);
        }

        public int hashCode() {
            return delegate.hashCode();
        }

        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        public Set<CharSequence> keySet() {
            return delegate.keySet();
        }

        /**
         * Removal passes straight through here; only UnmodifiableTrie overrides it to throw.
         */
        public T remove(Object key) {
            return delegate.remove(key);
        }

        public int size() {
            return delegate.size();
        }

        public Collection<T> values() {
            return delegate.values();
        }
    }

    class UnmodifiableTrie<T> extends TrieWrapper {
        public UnmodifiableTrie(TrieMap delegate) {
            super(delegate);
        }

        public void clear() {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        /**
         * The view is read-only but still live, so it shows later changes made to the delegate
         * directly.
         */
        public Set entrySet() {
            return Collections.unmodifiableSet(super.entrySet());
        }

        public Set keySet() {
            return Collections.unmodifiableSet(super.keySet());
        }

        public Object put(Object key, Object value) {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        public void putAll(Map map) {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        public Object remove(Object key) {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        public Collection values() {
            return Collections.unmodifiableCollection(super.values());
        }
    }
}
