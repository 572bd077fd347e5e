package unnamed;

/**
 * acquire and release share one lock, so they never interleave on the underlying pool.
 */
public class SynchronizedBoundedPool<T> extends ObjectPool<T> {

    public final Object lock = new Object();

    public SynchronizedBoundedPool(int boundedPoolCapacity) {
        super(boundedPoolCapacity);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T object) {
        synchronized (lock) {
            return super.release(object);
        }
    }
}
