/*
 * Callback that receives a Throwable and answers with a boolean result.
 */
package unnamed;

public interface FailureHandler2 {
    boolean onError(final Throwable throwable);
}
