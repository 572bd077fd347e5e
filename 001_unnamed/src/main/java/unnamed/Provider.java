package unnamed;

/**
 * Supplies a value on each get; what it returns, and whether it is the same instance each time,
 * is up to the implementation.
 */
public interface Provider<T> {
    T get();
}
