package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes request bodies as JSON; maps and lists inside are written as objects and arrays.
 */
public class JsonSerializer {
    public String serialize(Map<String, ?> fields) {
        return new JSONObject(fields).toString();
    }
}
