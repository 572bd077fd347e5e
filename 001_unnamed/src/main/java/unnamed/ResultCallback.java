/*
 * Receives a subscription's Disposable along with success, completion and error notifications.
 */
package unnamed;

public interface ResultCallback<T> {
    void onComplete();

    void onError(Throwable error);

    void onSubscribe(Disposable disposable);

    void onSuccess(T value);
}
