package unnamed;

/**
 * Where a {@link MessageWriter} writes to.
 */
public interface OutputTarget {
}
