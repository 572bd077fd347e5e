package unnamed;

import java.io.IOException;

/**
 * Reads JSON numbers as longs and writes numbers from their {@code toString()} form.
 */
public final class LongTypeAdapter extends TypeAdapter<Number> {
    @Override
    public Number read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        // Non-null values are read as long, so a fractional number cannot be read here.
        return in.nextLong();
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Writes the number's toString form as the value.
            out.value(value.toString());
        }
    }
}
