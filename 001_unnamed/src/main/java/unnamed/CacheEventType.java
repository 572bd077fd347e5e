package unnamed;

/**
 * What happened to a cached ad: stored, stored again in place of an older copy, taken for a
 * slot, dropped when it expired, or discarded when the personalized-ads setting changed.
 */
public enum CacheEventType {
    STORED,
    RENEWED,
    CONSUMED,
    EXPIRED,
    SETTING_CHANGED
}
