package unnamed;

/**
 * Handles a value of a {@link CallbackPair} side.
 */
public interface ValueHandler {
}
