/*
 * Shared empty iterator and empty iterable for Object, created once when the class loads.
 */
package unnamed;

import java.util.Iterator;

public final class ObjectIterators {
    public static final Iterator<Object> emptyIterator = new EmptyObjectIterator();
    public static final Iterable<Object> emptyIterable = new EmptyObjectIterable();
}
