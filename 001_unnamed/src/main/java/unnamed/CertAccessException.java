package unnamed;

/**
 * Thrown when a class that manages the network stack's test root certificates is missing or lacks
 * the expected methods.
 */
public class CertAccessException extends Exception {
    public CertAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
