/*
 * Holds two shared static instances, an EmptyObjectIterator and an EmptyObjectIterable, created
 * once when the class loads.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterators {

    public static final Iterator<Object> emptyIterator = new EmptyObjectIterator();
    public static final Iterable<Object> emptyIterable = new EmptyObjectIterable();
}
