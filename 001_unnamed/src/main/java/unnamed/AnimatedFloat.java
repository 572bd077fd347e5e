package unnamed;

/**
 * A float value that is animated.
 */
public interface AnimatedFloat {
}
