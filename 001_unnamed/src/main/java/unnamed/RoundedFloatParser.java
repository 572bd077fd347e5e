/*
 * Shared parser that reads a JSON number, multiplies it by scale and rounds: 2.4 at scale 2 gives
 * 5.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class RoundedFloatParser implements ValueParser {
    public static final RoundedFloatParser INSTANCE = new RoundedFloatParser();

    @Override
    public Object parse(JsonReader jsonReader, float scale) throws IOException {
        return Math.round(JsonUtils.readNumber(jsonReader) * scale);
    }
}
