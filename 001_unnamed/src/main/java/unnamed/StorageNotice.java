package unnamed;

/**
 * How much space managing storage freed: enough to leave the low-space level, at least 1 GB, or
 * less.
 */
public enum StorageNotice {
    RESOLVED,
    IMPROVED,
    INSUFFICIENT
}
