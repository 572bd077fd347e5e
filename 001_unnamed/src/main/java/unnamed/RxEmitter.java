/*
 * Callback interface: onResult passes one value, and onComplete passes none.
 */
package unnamed;

public interface RxEmitter<T> {
    void onComplete();
    void onResult(T result);
}
