/*
 * Shared stateless parser that forwards the JSON reader and scale factor to bh.a and returns its
 * result.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class JsonValueParser implements GenericValueParser {
    public static final JsonValueParser INSTANCE = new JsonValueParser();

    @Override
    public Object parse(JsonReader jsonReader, float scale) throws IOException {
        return bh.a(jsonReader, scale);
    }
}
