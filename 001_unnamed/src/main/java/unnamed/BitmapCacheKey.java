/*
 * Memory-cache key that wraps an int and compares and hashes by that int alone.
 */
package unnamed;

public class BitmapCacheKey implements MemoryCacheManager.Key {
    public final int key;

    public BitmapCacheKey(int key, CacheKeyFactory factory) {
        super();
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        // Requires the exact same class, so an instance of a subclass never equals this key.
        if(obj != null && BitmapCacheKey.class == obj.getClass()) {
            return this.key == ((BitmapCacheKey)obj).key;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.key;
    }
}
