package unnamed;

/**
 * Gives the current value of a setting when asked.
 */
public interface TextSupplier<T> {
    T get();
}
