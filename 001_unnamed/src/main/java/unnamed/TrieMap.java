package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public interface TrieMap<T> extends Map<CharSequence, T> {
    int trieSize();

    Entry<CharSequence, T> findEntry(CharSequence charSequence);

    abstract class TrieWrapper<T> implements TrieMap<T> {
        public TrieMap<T> delegate;

        public TrieWrapper(TrieMap<T> delegate) {
            this.delegate = delegate;
        }

        public int trieSize() {
            return delegate.trieSize();
        }

        public Entry<CharSequence, T> findEntry(CharSequence obj) {
            return delegate.findEntry(obj);
        }

        public boolean containsKey(Object obj) {
            return delegate.containsKey(obj);
        }

        public boolean containsValue(Object obj) {
            return delegate.containsValue(obj);
        }

        public Set<Entry<CharSequence, T>> entrySet() {
            return delegate.entrySet();
        }

        public boolean equals(Object obj) {
            return delegate.equals(obj);
        }

        public T get(Object obj) {
            return delegate.get(obj);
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

        public T remove(Object obj) {
            return delegate.remove(obj);
        }

        public int size() {
            return delegate.size();
        }

        public Collection<T> values() {
            return delegate.values();
        }
    }

    class UnmodifiableTrie<T> extends TrieWrapper {
        public UnmodifiableTrie(TrieMap trieMap) {
            super(trieMap);
        }

        public void clear() {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        public Set entrySet() {
            return Collections.unmodifiableSet(super.entrySet());
        }

        public Set keySet() {
            return Collections.unmodifiableSet(super.keySet());
        }

        public Object put(Object charSequence, Object obj) {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        public void putAll(Map map) {
            throw new UnsupportedOperationException("Unmodifiable Trie");
        }

        public Collection values() {
            return Collections.unmodifiableCollection(super.values());
        }
    }
}
