package unnamed;

/**
 * Told about a model.
 */
public interface ModelCallback {
}
