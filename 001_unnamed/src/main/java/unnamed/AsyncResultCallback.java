package unnamed;

/**
 * Receives the result of a request that answers later.
 */
public interface AsyncResultCallback<T> {
    void onResult(T result);
}
