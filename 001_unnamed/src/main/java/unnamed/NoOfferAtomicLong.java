/*
 * AtomicLong base for OfferableQueue types where offer is refused. Every call throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class NoOfferAtomicLong<T> extends AtomicLong implements OfferableQueue<T> {
    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
