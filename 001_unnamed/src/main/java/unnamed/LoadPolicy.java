package unnamed;

/**
 * Whether a page loads at once or waits until it is shown.
 */
public enum LoadPolicy {
    REGULAR, DEFERRED
}
