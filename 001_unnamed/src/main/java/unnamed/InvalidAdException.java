package unnamed;

/**
 * Thrown when a loaded native ad lacks a part the app needs to show it.
 */
public class InvalidAdException extends Exception {
    public InvalidAdException() {
        super("Invalid native ad");
    }
}
