package unnamed;

/**
 * Which browser was the default when the default browser choice was made, as the default browser
 * stats report it.
 */
public enum DefaultBrowserStats {
    OPERA,
    NONE,
    OTHER
}
