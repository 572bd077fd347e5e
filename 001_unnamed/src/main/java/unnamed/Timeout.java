package unnamed;

/**
 * The time limit of a {@link Sink}; none by default.
 */
public class Timeout {
}
