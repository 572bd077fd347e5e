/*
 * Receives a Disposable through its single method, onSubscribe.
 */
package unnamed;

public interface DisposableObserver {
    void onSubscribe(Disposable disposable);
}
