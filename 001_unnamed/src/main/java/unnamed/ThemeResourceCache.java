package unnamed;

import android.util.LruCache;

/**
 * Values resolved from the current theme. Applying a theme empties it, so that views read the new
 * theme's values.
 */
public final class ThemeResourceCache {
    public static ThemeResourceCache instance;

    public static final LruCache<Integer, Object> cache = new LruCache<>(64);

    /** The value resolved last, or null. */
    public Object current;
}
