package unnamed;

/**
 * The instance that ProviderSingleton hands out.
 */
public class ProvidedInstance {
}
