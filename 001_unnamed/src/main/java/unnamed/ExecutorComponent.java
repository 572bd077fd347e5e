package unnamed;

/**
 * The registry's own executor, as the components that need one depend on it.
 */
public interface ExecutorComponent {
}
