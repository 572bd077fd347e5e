package unnamed;

/**
 * The request a TaskRequest was made for.
 */
public class RequestCacheKey {
}
