package unnamed;

/**
 * Thrown for an ad source this version refuses, as opposed to one it does not know.
 */
public class UnknownSourceException extends IllegalArgumentException {
    public UnknownSourceException(String source) {
        super("Unsupported ad source: " + source);
    }
}
