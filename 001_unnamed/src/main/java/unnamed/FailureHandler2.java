package unnamed;

/**
 * Error handler that returns whether it handled the given throwable.
 */
public interface FailureHandler2 extends FailureHandler {
    boolean onError(final Throwable throwable);
}
