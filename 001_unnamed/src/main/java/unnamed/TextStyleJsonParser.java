/*
 * Reads one JSON object with abbreviated text-style keys into a TextDocument, through a shared
 * INSTANCE that holds no state. Keys are matched by exact name, unknown keys are skipped, and the
 * two color keys are read through bh.a.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class TextStyleJsonParser implements GenericValueParser {

    public static final TextStyleJsonParser INSTANCE = new TextStyleJsonParser();

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        // Keys that are absent keep these defaults: null text and font, zero for the numbers and
        // colors, and strokeOverFill true.
        String text = null;
        String font = null;
        double size = 0;
        int justify = 0;
        int tracking = 0;
        double strokeWidth = 0;
        double leading = 0;
        double boxHeight = 0;
        int strokeColor = 0;
        int fillColor = 0;
        boolean strokeOverFill = true;

        // The reader must sit at the start of an object; endObject leaves it just past the closing
        // brace, ready for the caller's next value.
        reader.beginObject();
        // If a key appears twice, its last value wins, because each case overwrites the local.
        while (reader.hasNext()) {
            String str;
            switch (str = reader.nextName()) {
                case "t":
                    text = reader.nextString();
                    break;
                case "f":
                    font = reader.nextString();
                    break;
                case "s":
                    size = reader.nextDouble();
                    break;
                case "j":
                    justify = reader.nextInt();
                    break;
                case "tr":
                    tracking = reader.nextInt();
                    break;
                case "lh":
                    leading = reader.nextDouble();
                    break;
                case "ls":
                    boxHeight = reader.nextDouble();
                    break;
                case "fc":
                    fillColor = bh.a(reader);
                    break;
                case "sc":
                    strokeColor = bh.a(reader);
                    break;
                case "sw":
                    strokeWidth = reader.nextDouble();
                    break;
                case "of":
                    strokeOverFill = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        // The argument order differs from the key order: leading and box height come first, then
        // fill color, stroke color and stroke width.
        return new TextDocument(text, font, size, justify, tracking, leading, boxHeight,
                fillColor, strokeColor, strokeWidth, strokeOverFill);
    }
}
