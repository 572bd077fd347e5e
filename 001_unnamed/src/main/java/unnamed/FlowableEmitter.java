package unnamed;

/**
 * What a created stream's source pushes into; nothing reaches a cancelled emitter.
 */
public interface FlowableEmitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    boolean isCancelled();
}
