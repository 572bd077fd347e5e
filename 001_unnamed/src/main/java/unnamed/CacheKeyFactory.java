package unnamed;

/**
 * The source that a cache key was made for; a key may be told which one made it.
 */
public interface CacheKeyFactory {
}
