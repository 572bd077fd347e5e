/*
 * Base for converters that read a T from a JsonReader2 and write one to a JsonWriter; toJsonTree
 * reuses write with a tree-building writer to produce a JsonElement.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonAdapter<T> {
    public abstract T read(JsonReader2 jsonReader) throws IOException;

    public abstract void write(JsonWriter jsonWriter, T t) throws IOException;

    public final JsonElement toJsonTree(T t) {
        try {
            JsonTreeBuilder jsonTreeWriter = new JsonTreeBuilder();
            write(jsonTreeWriter, t);
            // Anything still pending means write did not finish exactly one complete element.
            if (jsonTreeWriter.pending.isEmpty()) {
                return jsonTreeWriter.result;
            }
            throw new IllegalStateException("Expected one JSON element but was " + jsonTreeWriter.pending);
        } catch (IOException e) {
            // IOException is rethrown unchecked as JsonIOException.
            throw new JsonIOException(e);
        }
    }
}
