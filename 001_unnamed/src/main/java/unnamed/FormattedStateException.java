/*
 * IllegalStateException whose message is String.format applied to message and args.
 */
package unnamed;

public class FormattedStateException extends IllegalStateException {
    public FormattedStateException(String message, Object... args) {
        super(String.format(message, args));
    }
}
