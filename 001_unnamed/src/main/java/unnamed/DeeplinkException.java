package unnamed;

/**
 * Reported when a deeplink cannot be handled.
 */
public class DeeplinkException extends Exception {
    public DeeplinkException(String message) {
        super(message);
    }
}
