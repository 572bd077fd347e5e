package unnamed;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Parses one value from JSON, scaled by the given factor where the value is a size.
 */
public interface GenericValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
