package unnamed;

import java.util.Iterator;

/**
 * An iterable with no elements; every iterator is the shared empty one.
 */
public final class EmptyObjectIterable implements Iterable<Object> {
    @Override
    public Iterator<Object> iterator() {
        return ObjectIterators.emptyIterator;
    }
}
