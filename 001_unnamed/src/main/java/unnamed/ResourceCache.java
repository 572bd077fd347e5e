/*
 * Shared LruCache of resources by string key. Null keys are ignored on both lookup and insert,
 * because LruCache rejects them.
 */
package unnamed;

import androidx.collection.LruCache;

public class ResourceCache {

  public static final ResourceCache instance = new ResourceCache();

  /**
   * There is no sizeOf override here, so the limit counts entries rather than bytes.
   */
  public final LruCache<String, CachedResource>
      cache = new LruCache<>(10*1024*1024);

  public CachedResource getResource(String key) {
    if (key == null) return null;
    return cache.get(key);
  }

  public void putResource(String key, CachedResource res) {
    if (key == null) return;
    cache.put(key, res);
  }

}
