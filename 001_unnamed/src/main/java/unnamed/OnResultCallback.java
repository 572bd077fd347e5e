/*
 * Single-method callback that receives one result of type T.
 */
package unnamed;

public interface OnResultCallback<T> {
  void onResult(T result);
}
