package unnamed;

/**
 * poll and offer share one lock, so they never interleave on the underlying pool.
 */
public class SynchronizedBoundedPool<T> extends BoundedPool<T> {

    public final Object lock = new Object();

    public SynchronizedBoundedPool(int boundedPoolCapacity) {
        super(boundedPoolCapacity);
    }

    @Override
    public T poll() {
        synchronized (lock) {
            return super.poll();
        }
    }

    @Override
    public boolean offer(T object) {
        synchronized (lock) {
            return super.offer(object);
        }
    }
}
