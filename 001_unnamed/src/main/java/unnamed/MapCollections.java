package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * The key, value and entry views of an array-backed map, reading and writing the map through the
 * col* methods. Each view is backed by the map: changes through one show in the other.
 */
public abstract class MapCollections<K, V> {
    public EntrySetView entrySetView;
    public KeySetView keySetView;
    public ValuesView valuesView;

    public abstract int colGetSize();

    /**
     * index 0 is the key at offset, index 1 its value.
     */
    public abstract Object colGetEntry(int offset, int index);

    public abstract int colIndexOfKey(Object key);

    public abstract int colIndexOfValue(Object value);

    public abstract Map<K, V> colGetMap();

    public abstract void colPut(K key, V value);

    public abstract V colSetValue(int index, V value);

    public abstract void colRemoveAt(int index);

    public abstract void colClear();

    /**
     * Walks the map by position; remove() steps back so the next element is not skipped.
     */
    public abstract class PositionIterator<T> implements Iterator<T> {
        public int index = -1;
        public boolean canRemove;

        public abstract T get(int position);

        @Override
        public boolean hasNext() {
            return index + 1 < colGetSize();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            index++;
            canRemove = true;
            return get(index);
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            colRemoveAt(index);
            index--;
            canRemove = false;
        }
    }

    public final class MapEntry implements Map.Entry<K, V> {
        public final int position;

        public MapEntry(int position) {
            this.position = position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public K getKey() {
            return (K) colGetEntry(position, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getValue() {
            return (V) colGetEntry(position, 1);
        }

        @Override
        public V setValue(V value) {
            return colSetValue(position, value);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return Objects.equals(e.getKey(), getKey()) && Objects.equals(e.getValue(), getValue());
        }

        @Override
        public int hashCode() {
            Object key = getKey();
            Object value = getValue();
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
    }

    public final class EntrySetView extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new PositionIterator<Map.Entry<K, V>>() {
                @Override
                public Map.Entry<K, V> get(int position) {
                    return new MapEntry(position);
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean add(Map.Entry<K, V> entry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    public final class KeySetView extends AbstractSet<K> {
        @SuppressWarnings("unchecked")
        @Override
        public Iterator<K> iterator() {
            return new PositionIterator<K>() {
                @Override
                public K get(int position) {
                    return (K) colGetEntry(position, 0);
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean contains(Object o) {
            return colIndexOfKey(o) >= 0;
        }

        @Override
        public boolean remove(Object o) {
            int index = colIndexOfKey(o);
            if (index < 0) {
                return false;
            }
            colRemoveAt(index);
            return true;
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    public final class ValuesView extends AbstractCollection<V> {
        @SuppressWarnings("unchecked")
        @Override
        public Iterator<V> iterator() {
            return new PositionIterator<V>() {
                @Override
                public V get(int position) {
                    return (V) colGetEntry(position, 1);
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean contains(Object o) {
            return colIndexOfValue(o) >= 0;
        }

        @Override
        public void clear() {
            colClear();
        }
    }
}
