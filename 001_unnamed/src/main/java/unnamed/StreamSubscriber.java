package unnamed;

/**
 * Receives a stream's values: first the subscription through which it asks for values and can
 * cancel, then any number of values, then at most one of an error or completion.
 */
public interface StreamSubscriber<T> {
    void onSubscribe(ProgressCallback subscription);

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
