package unnamed;

/**
 * Owner of the HTTP disk cache that HttpCacheInitTask opens.
 */
public interface HttpCacheOwner {
}
