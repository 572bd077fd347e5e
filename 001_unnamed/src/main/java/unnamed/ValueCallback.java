package unnamed;

/**
 * Receives the one result of a request (the same shape as OnResultCallback).
 */
public interface ValueCallback<T> {
    void onResult(T result);
}
