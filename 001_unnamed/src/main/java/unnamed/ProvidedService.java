package unnamed;

/**
 * The service that ProvidedServiceProvider hands out.
 */
public class ProvidedService {
}
