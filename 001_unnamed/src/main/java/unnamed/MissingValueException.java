/*
 * A NullPointerException subtype for an absent value, thrown with or without a message.
 */
package unnamed;

public class MissingValueException extends NullPointerException {
    public MissingValueException() {
    }

    public MissingValueException(String message) {
        super(message);
    }
}
