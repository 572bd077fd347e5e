package unnamed;

/**
 * What happened to a cached ad: stored, stored again in place of an older copy, taken for a
 * slot, or dropped when it expired.
 */
public enum CacheEventType {
    STORED,
    RENEWED,
    CONSUMED,
    EXPIRED
}
