package unnamed;

/**
 * Thrown when a timed text buffer cannot be decoded.
 */
public class StreamError extends Exception {
    public StreamError(String message) {
        super(message);
    }

    public StreamError(String message, Throwable cause) {
        super(message, cause);
    }
}
