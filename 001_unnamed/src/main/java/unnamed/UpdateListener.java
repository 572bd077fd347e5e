package unnamed;

/**
 * Told of an update.
 */
public interface UpdateListener {
}
