/*
 * A checked exception that carries a message and wraps another Exception as its cause.
 */
package unnamed;

public final class WrappedException extends Exception {
    public WrappedException(final String message, final Exception e)
    {
        super(message, e);
    }
}
