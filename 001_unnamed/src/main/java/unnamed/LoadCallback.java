/*
 * Receives the loaded CommentPage on success, or the exception on failure.
 */
package unnamed;

public interface LoadCallback {
    void onSuccess(CommentPage result);
    void onError(final Exception ex);
}
