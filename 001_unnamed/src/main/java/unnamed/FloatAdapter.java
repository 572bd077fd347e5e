/*
 * Converts JSON numbers to Float and back: read narrows the next double to float or consumes a
 * JSON null and returns null, and write emits null for a null value and otherwise passes the float
 * to TypeAdapter2.checkValidFloat before writing the number.
 */
package unnamed;

import java.io.IOException;

public class FloatAdapter extends ValueAdapter {

    public FloatAdapter(TypeAdapter2 typeAdapter2) {
    }

    @Override
    public Object read(JsonReader2 jsonReader2) throws IOException {
        if (jsonReader2.peek() != JsonToken.NULL) {
            return (float) jsonReader2.nextDouble();
        } else {
            jsonReader2.nextNull();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            writer.nullValue();
        } else {
            TypeAdapter2.checkValidFloat(number.floatValue());
            writer.value(number);
        }
    }
}
