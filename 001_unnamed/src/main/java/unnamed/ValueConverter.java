/*
 * Converts a value of type V to a JsonElement, given its Type and context.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueConverter<V> {
    JsonElement convert(V value, Type type, JsonSerializationContext context);
}
