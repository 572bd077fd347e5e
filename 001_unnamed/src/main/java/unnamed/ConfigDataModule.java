package unnamed;

/**
 * Builds the ConfigData that ProviderHolder keeps.
 */
public final class ConfigDataModule extends ConfigData {
}
