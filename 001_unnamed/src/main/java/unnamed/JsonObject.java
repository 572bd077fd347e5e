package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object of the serializer's tree: named members in insertion order.
 */
public final class JsonObject extends JsonElement {
    public final Map<String, JsonElement> members = new LinkedHashMap<>();

    public void add(String name, JsonElement value) {
        members.put(name, value);
    }

    /**
     * Null when the object has no member of that name.
     */
    public JsonElement get(String name) {
        return members.get(name);
    }
}
