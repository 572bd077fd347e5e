/*
 * List with a size cap that drops its oldest entries whenever an add takes it past maxSize.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EvictingList<E> implements Iterable<E> {
    public ArrayList<E> items;
    public final int maxSize;

    public EvictingList(int capacity) {
        items = new ArrayList<>();
        // A capacity below 1 becomes 1.
        maxSize = Math.max(capacity, 1);
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    public boolean add(E item) {
        boolean added = items.add(item);
        if (size() > maxSize) {
            int size = size();
            // Removes the oldest entries from the front: with maxSize 3 and 4 items, index 0 goes.
            items.subList(0, size() - maxSize).clear();
            // size is the count before removal; the array shrinks only when it held at least twice
            // maxSize.
            if (size >= maxSize * 2) {
                items.trimToSize();
            }
        }
        return added;
    }

    public int size() {
        return items.size();
    }

    public List<E> toArray() {
        // Returns a copy, so changes to it leave the list untouched.
        return new ArrayList<>(items);
    }
}
