package unnamed;

/**
 * Marks the entries that ConfigManager.join decodes with the resolver's key before joining.
 */
public class KeyedValueMapper implements ConfigManager.ValueMapper<String> {
}
