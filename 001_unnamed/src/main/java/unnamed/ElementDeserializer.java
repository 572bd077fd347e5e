package unnamed;

import java.lang.reflect.Type;

/**
 * Converts JSON tree nodes into values of type T.
 */
public interface ElementDeserializer<T> {

    /**
     * Converts a JSON tree node to an object of type T.
     * @throws BadJsonException if the node cannot be converted
     */
    T deserialize(JsonTreeNode element, Type type, JsonContext context) throws BadJsonException;
}
