package unnamed;

/**
 * Thrown when a field cannot be read from the record bytes.
 */
public class FieldParseException extends Exception {
    public FieldParseException(String message) {
        super(message);
    }
}
