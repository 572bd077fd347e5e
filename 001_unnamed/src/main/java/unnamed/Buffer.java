package unnamed;

/**
 * The bytes that a {@link Sink} is given to write.
 */
public class Buffer {
}
