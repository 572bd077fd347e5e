package unnamed;

/**
 * Data that does not have the form its reader expects.
 */
public class DataParseException extends RuntimeException {
    public DataParseException(String message) {
        super(message);
    }

    public DataParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataParseException(Throwable cause) {
        super(cause);
    }
}
