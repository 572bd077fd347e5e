package unnamed;

/**
 * Receives either a result or an error code with a message.
 */
public interface ResultCallback8<T> {

    void onSuccess(T t);

    void onError(int errorCode, String errorMessage);
}
