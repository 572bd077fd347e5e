/*
 * Reads one point from JSON with both coordinates multiplied by scale. Arrays and objects are
 * handed to JsonUtils.jsonToPoint, while a bare number starts an inline pair that is read here.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class PointParser implements ValueParser {

    public static final PointParser INSTANCE = new PointParser();

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_ARRAY) {
            return JsonUtils.jsonToPoint(reader, scale);
        } else if (token == JsonToken.BEGIN_OBJECT) {
            return JsonUtils.jsonToPoint(reader, scale);
        } else if (token == JsonToken.NUMBER) {
            // The reader is already inside an array here. The first two numbers are x and y, each
            // multiplied by scale, and any values after them are skipped. For example, 3, 4, 9
            // with scale 2 gives (6, 8), and the closing bracket is left for the caller.
            PointF point = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble()
                    * scale);
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return point;
        } else {
            throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
        }
    }
}
