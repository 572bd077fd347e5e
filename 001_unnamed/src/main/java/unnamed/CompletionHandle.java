/*
 * Declares a single no-argument dispose operation for implementers to provide.
 */
package unnamed;

public interface CompletionHandle {
    void dispose();
}
