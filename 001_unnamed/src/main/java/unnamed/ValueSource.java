package unnamed;

/**
 * Gives the current value of something that may change over time.
 */
public interface ValueSource<T> {
    T get();
}
