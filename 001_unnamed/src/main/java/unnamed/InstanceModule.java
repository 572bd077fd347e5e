package unnamed;

/**
 * Builds the ProvidedInstance that ProviderSingleton keeps.
 */
public final class InstanceModule extends ProvidedInstance {
}
