package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Converts JSON tree nodes into values of type T.
 */
public interface ElementDeserializer<T> {

    /**
     * Converts a JSON tree node to an object of type T.
     * @throws BadJsonException if the node cannot be converted
     */
    T deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException;
}
