/*
 * A ProcessingException for parse failures, created with or without a cause.
 */
package unnamed;

public class ParseException extends ProcessingException {
    public ParseException(String s) {
        super(s);
    }

    public ParseException(String s, Throwable t) {
        super(s, t);
    }
}
