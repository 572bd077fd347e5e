package unnamed;

/**
 * This class holds no fields and keeps nothing from the builder.
 */
public final class SettingsModule implements ConfigSource {

  public SettingsModule(ModuleOptions.Builder builder) {}
}
