package unnamed;

/**
 * Which image an ad image record reports; a missing ad image is reported as the default one.
 */
public enum ImageRecord {
    DEFAULT
}
