package unnamed;

/**
 * Receives the outcome of a request: a typed result on success, or an error code and message on
 * failure.
 */
public interface HttpResultCallback<T> {

    void onSuccess(T t);

    void onError(int errorCode, String errorMessage);
}
