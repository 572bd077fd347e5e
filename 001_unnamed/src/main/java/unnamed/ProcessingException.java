/*
 * Checked exception with the usual no-arg, message, and message-plus-cause constructors.
 */
package unnamed;

public class ProcessingException extends Exception {
    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
