package unnamed;

/**
 * The connection state a browsing state record reports with its request parameters.
 */
public enum Presence {
    ZERO,
    SERVER
}
