package unnamed;

/**
 * The config that ProviderHolder hands out.
 */
public class ConfigData {
}
