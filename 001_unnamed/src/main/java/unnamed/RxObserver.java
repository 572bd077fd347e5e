package unnamed;

/**
 * Receives the signals of an asynchronous operation.
 *
 * @param <T> the value type
 */
public interface RxObserver<T> {
    /**
     * Receives the Disposable for the operation before any other signal.
     */
    void onResult(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);

    void onComplete();
}
