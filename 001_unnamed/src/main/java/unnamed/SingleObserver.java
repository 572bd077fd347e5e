package unnamed;

/**
 * Receives the outcome of a single-value stream: its Disposable first, then one value or one error.
 *
 * @param <T> the value type
 */
public interface SingleObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
