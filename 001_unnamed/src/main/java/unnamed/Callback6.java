package unnamed;

/**
 * Generic marker interface with no methods.
 */
public interface Callback6<T> {
}
