/*
 * Abstract hook taking a primary throwable and a suppressed one; subclasses decide what to do with
 * them.
 */
package unnamed;

public abstract class SuppressedExceptionHandler {

    public abstract void addSuppressed(Throwable primaryThrowable,
                                Throwable suppressedThrowable);
}
