package unnamed;

import java.util.LinkedList;

/**
 * A queue that holds at most a fixed number of elements; adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    public final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E element) {
        super.add(element);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }
}
