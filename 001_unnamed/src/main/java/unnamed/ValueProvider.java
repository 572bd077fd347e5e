package unnamed;

/**
 * Supplies a value of one type.
 */
public interface ValueProvider<T> {
    T get();
}
