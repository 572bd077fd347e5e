package unnamed;

/**
 * Settings of a limited feature; DefaultLimits answers for one that has none.
 */
public interface LimitConfig {
}
