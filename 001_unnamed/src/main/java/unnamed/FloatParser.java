/*
 * Reads the next JSON number and returns it times the given scale; for example, 4 at scale 0.5
 * gives 2.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class FloatParser implements ValueParser {
    public static final FloatParser INSTANCE = new FloatParser();

    @Override
    public Object parse(JsonReader jsonReader, float f) throws IOException {
        return JsonUtils.readNumber(jsonReader) * f;
    }
}
