package unnamed;

/**
 * Outcome of opening the HTTP disk cache.
 */
public enum CacheStatus {
    GOOD,
    ERROR
}
