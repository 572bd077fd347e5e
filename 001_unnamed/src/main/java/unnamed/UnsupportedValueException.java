package unnamed;

/**
 * Thrown when a config names a value this version does not know.
 */
public class UnsupportedValueException extends Exception {
    public UnsupportedValueException(String value) {
        super("Unsupported value: " + value);
    }
}
