package unnamed;

/**
 * Builds the ProvidedService that ServiceProvider2 keeps.
 */
public final class ServiceFactory extends ProvidedService {
}
