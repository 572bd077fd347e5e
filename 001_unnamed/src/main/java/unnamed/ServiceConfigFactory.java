package unnamed;

/**
 * Builds the ServiceConfig that ServiceConfigSupplier keeps.
 */
public final class ServiceConfigFactory extends ServiceConfig {
}
