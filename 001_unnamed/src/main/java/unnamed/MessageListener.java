package unnamed;

/**
 * The remote listener of nearby messages, reached through a binder proxy.
 */
public interface MessageListener {
}
