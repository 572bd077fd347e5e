/*
 * Declares one cancel operation, which may throw any exception.
 */
package unnamed;

public interface Cancellable {
    void cancel() throws Exception;
}
