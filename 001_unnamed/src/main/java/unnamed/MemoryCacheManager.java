/*
 * Process-wide in-memory cache of expiring, sized values, backed by an LruCache measured in
 * Value.getSize() units. It registers with PriorityDispatcher on creation and, on priority
 * signals, either empties itself or halves its limit; a put while refCount is zero restores the
 * full limit.
 */
package unnamed;

import android.util.LruCache;

public class MemoryCacheManager implements PriorityDispatcher.PriorityListener {
    public static MemoryCacheManager instance;
    public SizeLimitedCache cache;
    public int refCount;
    public int maxSize;
    public boolean trimPending;

    public interface Key {

    }

    public interface Value {
        boolean isExpired();

        int getSize();
    }

    public class SizeLimitedCache extends LruCache<Object, Object> {
        public SizeLimitedCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
            // Nothing to release when an entry leaves the cache.
        }
    }

    public MemoryCacheManager() {
        PriorityDispatcher.instance.listeners.add(this);
        // The limit is the smaller of an eighth of the memory class bytes and four screens of
        // 4-byte pixels; e.g. 268435456 bytes gives 33554432 and a 1080x1920 screen gives
        // 33177600, so maxSize is 33177600.
        this.maxSize = (int) Math.min(PackageUtils.getMemoryClassBytes() / 8, ((long) 4) * ((long) (DeviceUtils.getScreenWidth() * 4 * DeviceUtils.getScreenHeight())));
        // This starting limit holds only until a put with refCount zero resizes the cache to
        // maxSize.
        this.cache = new SizeLimitedCache(1073741824) {
            @Override
            public int sizeOf(Object key, Object value) {
                // Each entry weighs its getSize(), so every stored value must implement Value or
                // this cast throws.
                return ((Value) value).getSize();
            }
        };
    }

    public static MemoryCacheManager getInstance() {
        if (instance == null) {
            instance = new MemoryCacheManager();
        }
        return instance;
    }

    public Value get(Key key) {
        Value value = (Value) this.cache.get(key);
        // Expired entries are dropped on read and reported as missing.
        if (value == null || !value.isExpired()) {
            return value;
        }
        this.cache.remove(key);
        return null;
    }

    public void put(Key key, Value value) {
        this.cache.put(key, value);
        if (this.refCount == 0) {
            this.cache.resize(this.maxSize);
        }
    }

    @Override
    public void onPriority(PriorityDispatcher.Priority priority, boolean fgDl, boolean bgDl) {
        // While refCount is above zero, eviction is put off by setting trimPending instead of
        // clearing the cache.
        if (priority.isAtLeast(PriorityDispatcher.Priority.IMPORTANT)) {
            if (this.refCount > 0) {
                this.trimPending = true;
            } else {
                this.cache.evictAll();
            }
        } else if (priority.isAtLeast(PriorityDispatcher.Priority.NICE_TO_HAVE)) {
            // The halved limit lasts until the next put with refCount zero.
            this.cache.resize(this.maxSize / 2);
        }
    }
}
