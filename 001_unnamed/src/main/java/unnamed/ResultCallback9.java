package unnamed;

/**
 * Single-method callback that receives one result value.
 */
public interface ResultCallback9<T> {
  void onResult(T result);
}
