package unnamed;

/**
 * The config that ServiceConfigSupplier hands out.
 */
public class ServiceConfig {
}
