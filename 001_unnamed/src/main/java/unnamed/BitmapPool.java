/*
 * Pools Android bitmaps with reference counting. obtainBitmap takes the first cached holder whose
 * size and config match, or else allocates a new bitmap, retrying once after trimMemory if
 * allocation runs out of memory; it then optionally erases the pixels and acquires the holder.
 * Users call releaseRef when done, and at a count of 0 the holder goes back to POOL. POOL keeps
 * soft references oldest first and recycles the oldest bitmaps once the cached pixels pass its
 * cap. Static methods lock on the class, while acquire and releaseRef lock on the holder itself.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

public class BitmapPool {
    public final Bitmap bitmap;
    /**
     * Number of current users. A holder leaves obtainBitmap with a count of 1, and releaseRef
     * pools it again when the count falls back to 0.
     */
    public int refCount;
    public static final BitmapBucket POOL = new BitmapBucket();

    static {
        new LinkedList<>();
    }

    public BitmapPool(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.refCount = 0;
    }

    /**
     * Same as obtainNamed with no name, so the bitmap is always erased to color.
     */
    public static synchronized BitmapPool obtain(int width, int height, Bitmap.Config config, int color) {
        return BitmapPool.obtainNamed(width, height, config, color, null);
    }

    public static synchronized BitmapPool obtainNamed(int width, int height, Bitmap.Config config, int color, String name) {
        return BitmapPool.obtainBitmap(width, height, config, color, true, name);
    }

    /**
     * Returns null only when both allocation attempts fail, so callers must handle a missing
     * bitmap.
     */
    public static synchronized BitmapPool obtainBitmap(int width, int height, Bitmap.Config config, int color, boolean erase, String name) {
        BitmapPool holder = POOL.findReusable(width, height, config);
        if (holder == null) {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            }
            catch (OutOfMemoryError outOfMemoryError) {}
            if (bitmap == null) {
                // Nothing cached to free, so a retry cannot help
                if (POOL.currentSize == 0) {
                    return null;
                }
                // Recycles every cached bitmap before the second attempt.
                BitmapPool.trimMemory();
                bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(width, height, config);
                }
                catch (OutOfMemoryError outOfMemoryError) {}
            }
            if (bitmap == null) {
                return null;
            }
            holder = new BitmapPool(bitmap, name);
        }
        // A reused bitmap keeps old pixels unless erased to color.
        if (erase) {
            holder.bitmap.eraseColor(color);
        }
        holder.acquire();
        return holder;
    }

    /**
     * A null holder, or a holder without a bitmap, is ignored.
     */
    public static void recycle(BitmapPool holder) {
        if ((holder != null ? holder.bitmap : null) != null) {
            holder.bitmap.recycle();
        }
    }

    /**
     * Width, height and config must all be equal; the size alone is not enough.
     */
    public static boolean matches(BitmapPool holder, int width, int height, Bitmap.Config config) {
        if (holder.getWidth() == width && holder.getHeight() == height) {
            if (holder.bitmap.getConfig().equals((Object)config)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adding to the pool can evict and recycle older cached bitmaps.
     */
    public static synchronized void release(BitmapPool holder) {
        POOL.add(holder);
    }

    /**
     * Empties the whole cache. Entries whose holder was already collected are only removed,
     * because recycle ignores null.
     */
    public static synchronized void trimMemory() {
        BitmapBucket pool = POOL;
        Iterator<BitmapBucket.CachedBitmap> iterator = pool.entries.iterator();
        while (iterator.hasNext()) {
            BitmapBucket.CachedBitmap cachedBitmap = iterator.next();
            pool.removeEntry(iterator, cachedBitmap);
            BitmapPool.recycle(cachedBitmap.ref.get());
        }
    }

    /**
     * Each call must pair with one earlier acquire.
     */
    public synchronized void releaseRef() {
        --this.refCount;
        if (this.refCount == 0) {
            BitmapPool.release(this);
        }
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public synchronized void acquire() {
        ++this.refCount;
    }

    /**
     * Reuse cache. entries runs from oldest to newest, and currentSize is the sum of the entries'
     * pixel counts.
     */
    public static class BitmapBucket {
        /**
         * Changed only through add and removeEntry, so it always matches the entries in the list.
         */
        public int currentSize;
        public final LinkedList<CachedBitmap> entries = new LinkedList<>();

        public BitmapBucket() {
        }

        /**
         * Returns the oldest matching holder and takes it out of the cache. Entries whose soft
         * reference was cleared are dropped while scanning.
         */
        public BitmapPool findReusable(int width, int height, Bitmap.Config config) {
            Iterator<CachedBitmap> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                CachedBitmap cachedBitmap = iterator.next();
                BitmapPool holder = cachedBitmap.ref.get();
                if (holder == null) {
                    this.removeEntry(iterator, cachedBitmap);
                    continue;
                }
                if (!BitmapPool.matches(holder, width, height, config)) continue;
                this.removeEntry(iterator, cachedBitmap);
                return holder;
            }
            return null;
        }

        /**
         * New entries go to the tail, so eviction from the head recycles the oldest first.
         * Example: on a 1080×1920 screen the cap is 4,147,200 pixels; adding a 2,073,600-pixel
         * entry to 3,000,000 gives 5,073,600, so head entries are recycled until the total is at
         * or below the cap. An entry bigger than the cap on its own is evicted as well.
         */
        public void add(BitmapPool holder) {
            CachedBitmap cachedBitmap = new CachedBitmap(holder);
            this.entries.add(cachedBitmap);
            this.currentSize += cachedBitmap.size;
            // Keep at most two screens' worth of pixels cached
            int maxSize = DeviceUtils.getScreenWidth() * 2 * DeviceUtils.getScreenHeight();
            if (this.currentSize > maxSize) {
                Iterator<CachedBitmap> iterator = this.entries.iterator();
                while (iterator.hasNext()) {
                    // Stops as soon as the total fits.
                    if (this.currentSize <= maxSize) break;
                    cachedBitmap = iterator.next();
                    holder = cachedBitmap.ref.get();
                    if (holder == null) {
                        this.removeEntry(iterator, cachedBitmap);
                        continue;
                    }
                    this.removeEntry(iterator, cachedBitmap);
                    BitmapPool.recycle(holder);
                }
            }
        }

        /**
         * Removes through the iterator so the scan can go on without a
         * ConcurrentModificationException, and keeps currentSize in step.
         */
        public final void removeEntry(Iterator<CachedBitmap> iterator, CachedBitmap cachedBitmap) {
            iterator.remove();
            this.currentSize -= cachedBitmap.size;
        }

        /**
         * The soft reference lets the garbage collector reclaim pooled holders under memory
         * pressure. size is in pixels, not bytes, and is fixed when the entry is built.
         */
        public static class CachedBitmap {
            public final SoftReference<BitmapPool> ref;
            public final int size;

            public CachedBitmap(BitmapPool holder) {
                this.ref = new SoftReference<BitmapPool>(holder);
                this.size = holder.getWidth() * holder.getHeight();
            }
        }

    }

}
