package unnamed;

/**
 * Builds the ServiceHandle that ProviderHolder3 keeps.
 */
public final class ServiceModule extends ServiceHandle {
}
