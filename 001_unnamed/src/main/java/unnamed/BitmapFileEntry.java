/*
 * Pairs a decoded bitmap with the file it came from, so a memory cache can hold it. The file's
 * modification time is recorded at construction, and the entry counts as expired as soon as the
 * file's current time differs from it. Its size is the bitmap's byte count. CacheKey gives
 * string-based equality and hashing for cache lookups.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public class BitmapFileEntry implements MemoryCacheManager.Value {
    public final Bitmap bitmap;
    public final File file;
    public final long lastModified;

    public BitmapFileEntry(Bitmap bitmap, String file) {
        this.bitmap = bitmap;
        this.file = new File(file);
        this.lastModified = this.file.lastModified();
    }

    @Override
    public boolean isExpired() {
        return file.lastModified() != lastModified;
    }

    @Override
    public int getSize() {
        return BitmapUtil.getByteCount(bitmap);
    }

    public static class CacheKey implements MemoryCacheManager.Key {
        public final String key;

        public CacheKey(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CacheKey.class != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            return key.equals(cacheKey.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
