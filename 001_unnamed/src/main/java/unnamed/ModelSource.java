package unnamed;

/**
 * Where a model comes from.
 */
public interface ModelSource {
}
