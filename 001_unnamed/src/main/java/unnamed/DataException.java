/*
 * Checked parse error for data problems, with the usual message, cause and message-plus-cause
 * constructors.
 */
package unnamed;

public final class DataException extends DataParseException {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
