/*
 * A ConfigSource whose constructor takes a context and keeps nothing from it.
 */
package unnamed;

public final class ConfigProvider
implements ConfigSource {
    public ConfigProvider(ConfigContext configContext) {
    }
}
