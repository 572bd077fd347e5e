package unnamed;

import java.lang.ref.WeakReference;

/**
 * An implementation of {@link ByteContainer} that creates the byte array lazily and holds it
 * through a {@link WeakReference}, creating it again once it has been collected.
 */
public abstract class WeakCachedBytes extends ByteContainer {
    /**
     * Shared placeholder whose get() always returns null, so the first getBytes() computes the
     * bytes.
     */
    public static final WeakReference<byte[]> EMPTY_CACHE = new WeakReference<>(null);
    public WeakReference<byte[]> cache = EMPTY_CACHE;

    public abstract byte[] computeBytes();

    public WeakCachedBytes(byte[] resultKey) {
        super(resultKey);
    }

    @Override
    public final byte[] getBytes() {
        // Locking on this makes concurrent callers share one computeBytes() result instead of each
        // computing and replacing the cache.
        synchronized (this) {
            byte[] result = cache.get();
            if (result == null) {
                cache = new WeakReference<>(result = computeBytes());
            }
            return result;
        }
    }
}
