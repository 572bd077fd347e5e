/*
 * Receives a single asynchronous result: first the disposable, then either a value or an error.
 */
package unnamed;

public interface SingleResultObserver<T> {
    void onSubscribe(Disposable disposable);
    void onSuccess(T value);
    void onError(Throwable throwable);
}
