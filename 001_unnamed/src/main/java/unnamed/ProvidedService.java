package unnamed;

/**
 * The service that ServiceProvider2 hands out.
 */
public class ProvidedService {
}
