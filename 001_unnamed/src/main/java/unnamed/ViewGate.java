/*
 * Three yes/no checks on whether a given disposable content may be posted, retried or cancelled.
 */
package unnamed;

public interface ViewGate {
    boolean canPost(Disposable content);

    boolean canRetry(Disposable content);

    boolean canCancel(Disposable content);
}
