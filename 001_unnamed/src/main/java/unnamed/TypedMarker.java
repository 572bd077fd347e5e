package unnamed;

/**
 * This interface contains no methods.
 */
public interface TypedMarker<T> {
}
