package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Holds a shared no-op instance whose load returns an empty list and whose save discards what it
 * is given.
 */
public interface OkHttpCookieJar {
    public static final OkHttpCookieJar EMPTY = new OkHttpCookieJar() {
        public List<CacheEntry> load(CacheKey key) {
            return Collections.emptyList();
        }

        public void save(CacheKey key, List<CacheEntry> list) {
            // Nothing is stored.
        }
    };
}
