package unnamed;

/**
 * Context handed to a ValueConverter while a value is being turned into JSON.
 */
public interface JsonSerializationContext {
}
