package unnamed;

/**
 * Strategies for handling backpressure.
 */
public enum BackpressureMode {
    /**
     * What a stream does when items arrive faster than they are consumed.
     */
    MISSING,

    ERROR,

    BUFFER,

    DROP,

    LATEST
}
