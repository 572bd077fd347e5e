package unnamed;

/**
 * Callback that receives results and a final completion signal.
 */
public interface Callback3<T> {
    void onComplete();
    void onResult(T result);
}
