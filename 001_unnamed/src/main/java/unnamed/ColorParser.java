/*
 * Parses a color from four JSON numbers in red, green, blue, alpha order, optionally wrapped in an
 * array, into a packed ARGB int.
 */
package unnamed;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class ColorParser implements ValueParser {

    public static final ColorParser INSTANCE = new ColorParser();

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        double r = reader.nextDouble();
        double g = reader.nextDouble();
        double b = reader.nextDouble();
        double a = reader.nextDouble();
        if (isArray) {
            reader.endArray();
        }
        // Components that are all at most 1 are taken as 0..1 and scaled to 0..255.
        if (r <= 1 && g <= 1 && b <= 1 && a <= 1) {
            r *= 255;
            g *= 255;
            b *= 255;
            a *= 255;
        }
        // Color.argb takes alpha first and the casts truncate, so [1, 0.5, 0, 1] gives r 255, g
        // 127, b 0, a 255.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}
