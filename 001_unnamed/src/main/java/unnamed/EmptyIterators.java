package unnamed;

import java.util.Iterator;
import kotlin.collections.EmptyIterator;

/**
 * Shared stateless empty instances, so no new ones need be made.
 */
public final class EmptyIterators {

    public static final Iterator<Object> emptyIterator = new EmptyIterator();
    public static final Iterable<Object> emptyIterable = new EmptyIterable();
}
