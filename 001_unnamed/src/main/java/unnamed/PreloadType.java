package unnamed;

/**
 * What became of a page loaded ahead of being shown.
 */
public enum PreloadType {
    REQUESTED,
    USED,
    DISCARDED
}
