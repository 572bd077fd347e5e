package unnamed;

/**
 * Receives the outcome of a single-value stream: its Disposable first, then one value or one error.
 *
 * @param <T> the value type
 */
public interface ResultCallback5<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
