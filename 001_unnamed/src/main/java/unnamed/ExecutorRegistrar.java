package unnamed;

/**
 * The registry's own executor, as the components that hand work to it depend on it.
 */
public interface ExecutorRegistrar {
}
