package unnamed;

/**
 * The extended history library's source of its remote configuration, as its container provides it.
 */
public interface ConfigurationProvider {
}
