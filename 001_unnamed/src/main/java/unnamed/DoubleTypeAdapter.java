/*
 * JSON adapter that maps numbers to and from JSON doubles. Null passes through as JSON null in
 * both directions.
 */
package unnamed;

import java.io.IOException;

public class DoubleTypeAdapter extends JsonAdapter {
    public DoubleTypeAdapter(Gson gson) {
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            jsonWriter.nullValue();
            return;
        }
        // The double form is checked before anything is written to the writer.
        Gson.checkValidFloatingPoint(number.doubleValue());
        jsonWriter.value(number);
    }

    @Override
    public Object read(JsonReader2 jsonReader2) throws IOException {
        if (jsonReader2.peek() != JsonToken.NULL) {
            return Double.valueOf(jsonReader2.nextDouble());
        }
        // Null has to be consumed with nextNull so the reader moves past it.
        jsonReader2.nextNull();
        return null;
    }
}
