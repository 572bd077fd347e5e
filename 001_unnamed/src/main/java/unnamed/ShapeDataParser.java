/*
 * Parses one shape from JSON into a ShapeData made of a start point and a list of cubic curves.
 * The object may sit inside a one-element array, which is consumed on both sides. Keys v, i and o
 * give three point lists, foo, bar and baz, read with the given scale, and key c gives the open
 * flag. Each curve ends at a vertex from foo, with control points built from the previous vertex
 * and its baz entry and from this vertex and its bar entry. When open is true, one more curve runs
 * from the last vertex back to the first.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeDataParser implements ValueParser {
    /**
     * Shared instance; the parser holds no state between calls.
     */
    public static final ShapeDataParser instance = new ShapeDataParser();

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        // Optional array wrapper around the object; it is matched by the END_ARRAY check after the
        // object.
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
        }
        List<PointF> foo = null;
        List<PointF> bar = null;
        List<PointF> baz = null;
        boolean open = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            char c = 65535;
            // Unknown keys map to -1 and their values are skipped.
            switch (name.hashCode()) {
                // Each case also checks equals because different strings can share a hash code,
                // and names that do not match leave c at its initial value.
                case 99:
                    if (name.equals("c")) {
                        c = 0;
                        break;
                    }
                    break;
                case 105:
                    if (name.equals("i")) {
                        c = 2;
                        break;
                    }
                    break;
                case 111:
                    if (name.equals("o")) {
                        c = 3;
                        break;
                    }
                    break;
                case 118:
                    if (name.equals("v")) {
                        c = 1;
                        break;
                    }
                    break;
            }
            // Keys that appear twice keep the last value read.
            switch (c) {
                case 0:
                    open = reader.nextBoolean();
                    break;
                case 1:
                    foo = Preconditions.parsePointList(reader, scale);
                    break;
                case 2:
                    bar = Preconditions.parsePointList(reader, scale);
                    break;
                case 3:
                    baz = Preconditions.parsePointList(reader, scale);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        if (reader.peek() == JsonToken.END_ARRAY) {
            reader.endArray();
        }
        // All three lists are required, even for an empty shape.
        if (foo == null || bar == null || baz == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        ShapeData shapeData;
        // An empty vertex list gives a shape at the origin with no curves, and the open flag is
        // dropped.
        if (foo.isEmpty()) {
            shapeData = new ShapeData(new PointF(), false, Collections.emptyList());
        } else {
            // bar and baz must have at least as many entries as foo, or the get calls below throw
            // IndexOutOfBoundsException.
            int size = foo.size();
            PointF shapeData2 = foo.get(0);
            List<CubicCurveData> arrayList = new ArrayList<>(size);
            // For three vertices this builds two curves, 0 to 1 and 1 to 2. Curve i uses baz[i-1]
            // with foo[i-1], and bar[i] with foo[i].
            for (int i = 1; i < size; i++) {
                PointF vertexPoint = foo.get(i);
                PointF outTangent = baz.get(i - 1);
                PointF inTangent = bar.get(i);
                PointF gPoint = Preconditions.addPoints(foo.get(i - 1), outTangent);
                PointF hPoint = Preconditions.addPoints(vertexPoint, inTangent);
                arrayList.add(new CubicCurveData(gPoint, hPoint, vertexPoint));
            }
            // With open set and three vertices, a third curve uses baz[2] with foo[2], and bar[0]
            // with foo[0], and ends at foo[0].
            if (open) {
                PointF vertexPoint = foo.get(0);
                PointF outTangent = baz.get(size - 1);
                PointF inTangent = bar.get(0);
                PointF iPoint = Preconditions.addPoints(foo.get(size - 1), outTangent);
                PointF jPoint = Preconditions.addPoints(vertexPoint, inTangent);
                arrayList.add(new CubicCurveData(iPoint, jPoint, vertexPoint));
            }
            shapeData = new ShapeData(shapeData2, open, arrayList);
        }
        return shapeData;
    }
}
