/*
 * Turns a JSONObject into a T, and TypedParser adds a type name for the parsed kind.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T> {

    interface TypedParser<T> extends Parser<T> {
        String getType();
    }

    T parse(final JSONObject json) throws JSONException;
}
