/*
 * Lazily opens a fixed private SharedPreferences file and builds an LRU cache of at most 10
 * strings from the string list stored under "dup", each entry mapping a string to itself. The
 * synchronized with and use methods pass the cache or preferences to a callback while holding the
 * instance lock. Changes to the cache live only in memory until saveCache writes its values back
 * under the same key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LruCache;

import java.util.Collection;
import java.util.List;

public class PreferencesCache {

    public SharedPreferences preferences;
    public LruCache<String, String> cache;

    public final LruCache<String, String> getCache() {
        if (cache == null) {
            SharedPreferences preferences = getPreferences();
            // Capacity 10: loading twelve stored strings keeps only the last ten put, and
            // duplicates collapse into one entry.
            LruCache<String, String> cache = new LruCache<>(10);
            List<String> array = CoroutineUtils.getStringList(preferences, "dup", null);
            if (array != null) {
                for (String item : array) {
                    cache.put(item, item);
                }
            }

            // The field is set only after the cache is filled, so a reader never sees a
            // half-loaded cache through it.
            this.cache = cache;
        }

        return this.cache;
    }

    public synchronized <T> T withCache(Transformer<LruCache<String, String>, T> transformer) {
        return transformer.apply(getCache());
    }

    public synchronized void useCache(Callback<LruCache<String, String>> callback) {
        callback.accept(getCache());
    }

    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppServices.appContext.getSharedPreferences("notification_gcm_intent_service", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public synchronized <T> T withPreferences(Transformer<SharedPreferences, T> transformer) {
        return transformer.apply(getPreferences());
    }

    public synchronized void usePreferences(Callback<SharedPreferences> callback) {
        callback.accept(getPreferences());
    }

    public synchronized void saveCache() {
        // The snapshot lists entries from least to most recently used, so a later reload restores
        // the same recency order.
        Collection<String> strings = getCache().snapshot().values();
        // apply writes the preferences asynchronously and returns at once.
        CoroutineUtils.putStringList(getPreferences().edit(), "dup", strings).apply();
    }
}
