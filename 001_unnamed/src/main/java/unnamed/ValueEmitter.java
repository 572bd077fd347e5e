package unnamed;

/**
 * Queue of values that an upstream hands to a fused downstream.
 */
public interface ValueEmitter<T> {
    boolean offer(T value);

    boolean isEmpty();

    void clear();
}
