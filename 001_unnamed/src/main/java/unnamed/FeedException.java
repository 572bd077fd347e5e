/*
 * Checked exception that carries an optional message or cause and adds no fields of its own.
 */
package unnamed;

public final class FeedException extends Exception {
    public FeedException() {}

    public FeedException(String message) {
        super(message);
    }

    public FeedException(Throwable cause) {
        super(cause);
    }
}
