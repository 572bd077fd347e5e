package unnamed;

/**
 * Builds the ProvidedService that ProvidedServiceProvider keeps.
 */
public final class ServiceFactory extends ProvidedService {
}
