/*
 * Insertion-ordered key-value list built from doubly linked Node entries, with lookup by linear
 * scan from head. Each iterator it hands out is registered in a WeakHashMap as a
 * NodeRemovalListener. remove notifies every registered listener before unlinking, so an iteration
 * in progress survives removal of the entry it is on or about to visit. Weak keys let iterators
 * that are no longer referenced drop out of the registry, and Node entries reject setValue.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public LinkedEntryMap.Node<K, V> head;
    /**
     * The Boolean values are placeholders; only the keys matter.
     */
    public WeakHashMap<LinkedEntryMap.NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Kept in step by append and remove.
     */
    public int size = 0;
    public LinkedEntryMap.Node<K, V> tail;

    /**
     * Linear scan using the stored key's equals; returns null when the key is absent or the list
     * is empty.
     */
    public LinkedEntryMap.Node<K, V> findNode(K key) {
        LinkedEntryMap.Node<K, V> node;

        for (node = this.head; node != null && !node.key.equals(key); node = node.next) {
        }

        return node;
    }

    /**
     * Appends without checking for an existing key; putIfAbsent is the path that keeps keys
     * unique.
     */
    public LinkedEntryMap.Node<K, V> append(K key, V value) {
        LinkedEntryMap.Node<K, V> node = new LinkedEntryMap.Node<>(key, value);
        ++this.size;
        LinkedEntryMap.Node<K, V> last = this.tail;
        // Empty list: the new node becomes both head and tail.
        if (last == null) {
            this.head = node;
            this.tail = this.head;
            return node;
        }
        last.next = node;
        node.prev = last;
        this.tail = node;
        return node;
    }

    /**
     * Leaves an existing entry unchanged and returns its value. Returns null after appending a new
     * one, so a null return cannot tell a new key from an existing null value.
     */
    public V putIfAbsent(K key, V value) {
        LinkedEntryMap.Node<K, V> node = this.findNode(key);
        if (node != null) {
            return node.value;
        }
        this.append(key, value);
        return null;
    }

    public V remove(K key) {
        LinkedEntryMap.Node<K, V> node = this.findNode(key);
        if (node == null) {
            return null;
        } else {
            --this.size;
            // Listeners run before unlinking because they step to node.prev or node.next, which
            // must still point at the neighbours.
            if (!this.iterators.isEmpty()) {
                Iterator<LinkedEntryMap.NodeRemovalListener<K, V>> listeners = this.iterators.keySet().iterator();

                while (listeners.hasNext()) {
                    listeners.next().onNodeRemoved(node);
                }
            }

            // Relinks around the node, moving head or tail when the node sits at an end; clearing
            // its own links afterwards detaches it fully.
            LinkedEntryMap.Node<K, V> neighbour = node.prev;
            if (neighbour != null) {
                neighbour.next = node.next;
            } else {
                this.head = node.next;
            }

            neighbour = node.next;
            if (neighbour != null) {
                neighbour.prev = node.prev;
            } else {
                this.tail = node.prev;
            }

            node.next = null;
            node.prev = null;
            return node.value;
        }
    }

    /**
     * Unlike iterator(), this cursor reads head and next links live, so entries appended during
     * iteration are still visited.
     */
    public LinkedEntryMap<K, V>.ListCursor listIterator() {
        LinkedEntryMap<K, V>.ListCursor cursor = new ListCursor();
        this.iterators.put(cursor, Boolean.valueOf(false));
        return cursor;
    }

    /**
     * Order-sensitive: two maps with the same entries in different insertion order are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LinkedEntryMap)) {
            return false;
        } else {
            LinkedEntryMap map = (LinkedEntryMap) other;
            if (this.size != map.size) {
                return false;
            } else {
                Iterator<Map.Entry<K, V>> mine = this.iterator();
                Iterator theirs = map.iterator();

                while (mine.hasNext() && theirs.hasNext()) {
                    Map.Entry<K, V> entry = mine.next();
                    Object otherEntry = theirs.next();
                    if ((entry == null && otherEntry != null) || (entry != null && !entry.equals(otherEntry))) {
                        return false;
                    }
                }

                return !mine.hasNext() && !theirs.hasNext();
            }
        }
    }

    @Override
    public int hashCode() {
        // A sum of entry hashes, so unlike equals this ignores order.
        int hash = 0;
        for (Map.Entry<K, V> entry : this) {
            hash += entry.hashCode();
        }
        return hash;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Bounded by the tail at creation time. advance stops at that node, so entries appended
        // afterwards are not visited by this iterator.
        LinkedEntryMap.AscendingIterator<K, V> ascending = new LinkedEntryMap.AscendingIterator<>(this.head, this.tail);
        this.iterators.put(ascending, Boolean.valueOf(false));
        return ascending;
    }

    @Override
    public String toString() {
        // Entries print as key=value separated by ", ", for example [a=1, b=2].
        StringBuilder builder = BuilderUtil.newBuilderStr("[");
        Iterator<Map.Entry<K, V>> entries = this.iterator();

        while (entries.hasNext()) {
            builder.append(entries.next().toString());
            if (entries.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    public static class AscendingIterator<K, V> extends LinkedEntryMap.SafeIteratorBase<K, V> {
        public AscendingIterator(LinkedEntryMap.Node<K, V> start, LinkedEntryMap.Node<K, V> end) {
            super(start, end);
        }

        @Override
        public LinkedEntryMap.Node<K, V> forward(LinkedEntryMap.Node<K, V> node) {
            return node.next;
        }

        @Override
        public LinkedEntryMap.Node<K, V> backward(LinkedEntryMap.Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Walks from start toward end through prev links, mirroring AscendingIterator.
     */
    public static class DescendingIterator<K, V> extends LinkedEntryMap.SafeIteratorBase<K, V> {
        public DescendingIterator(LinkedEntryMap.Node<K, V> start, LinkedEntryMap.Node<K, V> end) {
            super(start, end);
        }

        @Override
        public LinkedEntryMap.Node<K, V> forward(LinkedEntryMap.Node<K, V> node) {
            return node.prev;
        }

        @Override
        public LinkedEntryMap.Node<K, V> backward(LinkedEntryMap.Node<K, V> node) {
            return node.next;
        }
    }

    public class ListCursor implements Iterator, LinkedEntryMap.NodeRemovalListener<K, V> {
        /**
         * True before the first next(), and again after removal of the current node leaves no
         * predecessor; next() then restarts at head.
         */
        public boolean atStart = true;
        public LinkedEntryMap.Node<K, V> current;

        ListCursor() {
        }

        @Override
        public void onNodeRemoved(LinkedEntryMap.Node<K, V> node) {
            // Stepping back to the predecessor makes the following next() land on the removed
            // node's successor. Example: with the cursor on B in A,B,C, removing B sets current to
            // A, and next() returns C because A.next now points to C.
            LinkedEntryMap.Node<K, V> removed = this.current;
            if (node == removed) {
                this.current = removed.prev;
                this.atStart = this.current == null;
            }

        }

        @Override
        public boolean hasNext() {
            // Before the first next(), more remains only if the list is non-empty; afterwards,
            // only if the current node has a successor.
            boolean starting = this.atStart;
            boolean result = true;
            if (starting) {
                if (LinkedEntryMap.this.head == null) {
                    result = false;
                }

                return result;
            } else {
                LinkedEntryMap.Node<K, V> node = this.current;
                if (node == null || node.next == null) {
                    result = false;
                }

                return result;
            }
        }

        @Override
        public Object next() {
            // Stepping past the end returns null instead of throwing.
            if (this.atStart) {
                this.atStart = false;
                this.current = LinkedEntryMap.this.head;
            } else {
                LinkedEntryMap.Node<K, V> node = this.current;
                LinkedEntryMap.Node<K, V> following;
                if (node != null) {
                    following = node.next;
                } else {
                    following = null;
                }

                this.current = following;
            }

            return this.current;
        }
    }

    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public LinkedEntryMap.Node<K, V> next;
        public LinkedEntryMap.Node<K, V> prev;
        public final V value;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof LinkedEntryMap.Node)) {
                return false;
            } else {
                LinkedEntryMap.Node node = (LinkedEntryMap.Node) other;
                // Compares with this node's own key and value, which must be non-null here and in
                // hashCode.
                return !this.key.equals(node.key) || !this.value.equals(node.value) ? false : true;
            }
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public V setValue(V value) {
            // Entries are immutable.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public int hashCode() {
            // XOR of the key and value hashes, the formula Map.Entry specifies, so Nodes hash like
            // other entries.
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(LinkedEntryMap.Node<K, V> node);
    }

    public abstract static class SafeIteratorBase<K, V> implements Iterator, LinkedEntryMap.NodeRemovalListener<K, V> {
        /**
         * end is the last node still to be returned; start is the node next() will return, or null
         * when done.
         */
        public LinkedEntryMap.Node<K, V> end;
        public LinkedEntryMap.Node<K, V> start;

        public SafeIteratorBase(LinkedEntryMap.Node<K, V> start, LinkedEntryMap.Node<K, V> end) {
            this.end = end;
            this.start = start;
        }

        /**
         * Returns null once start has reached end, which finishes the iteration after end itself
         * is returned.
         */
        public final LinkedEntryMap.Node<K, V> advance() {
            if (this.start != this.end && this.end != null) {
                return this.forward(this.start);
            }

            return null;
        }

        public abstract LinkedEntryMap.Node<K, V> backward(LinkedEntryMap.Node<K, V> node);

        public abstract LinkedEntryMap.Node<K, V> forward(LinkedEntryMap.Node<K, V> node);

        @Override
        public boolean hasNext() {
            boolean result;
            if (this.start != null) {
                result = true;
            } else {
                result = false;
            }

            return result;
        }

        @Override
        public Object next() {
            LinkedEntryMap.Node<K, V> node = this.start;
            this.start = this.advance();
            return node;
        }

        @Override
        public void onNodeRemoved(LinkedEntryMap.Node<K, V> node) {
            // Removing the only remaining node ends the iteration.
            if (this.end == node && node == this.start) {
                this.start = null;
                this.end = null;
            }

            LinkedEntryMap.Node<K, V> removed = this.end;
            // If the last node to return is removed, the bound moves one step back.
            if (removed == node) {
                this.end = this.backward(removed);
            }

            removed = this.start;
            // If the next node to return is removed, start moves forward, unless that node was
            // also the bound, in which case iteration ends. Example: in A,B,C with start on B and
            // end on C, removing B sets start to C.
            if (removed == node) {
                LinkedEntryMap.Node<K, V> following;
                if (removed != this.end && this.end != null) {
                    following = this.forward(removed);
                } else {
                    following = null;
                }

                this.start = following;
            }

        }
    }
}
