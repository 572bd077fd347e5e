/*
 * Writes a value through the adapter, as UTF-8 JSON, into an in-memory buffer via the writer that
 * gson.a builds around an OutputStreamWriter. It returns the buffer's contents in a db7, together
 * with the "application/json; charset=UTF-8" media type.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class JsonRequestBodyConverter<T> implements pi7 {
    public static final xa7 JSON_MEDIA_TYPE = xa7.a("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final sb2 gson;
    public final jc2<T> adapter;

    public JsonRequestBodyConverter(sb2 gson, jc2<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        vd7 buffer = new vd7();
        OutputStreamWriter writer = new OutputStreamWriter(new ud7(buffer), UTF_8);
        re2 jsonWriter = this.gson.a(writer);
        this.adapter.a(jsonWriter, (T) value);
        jsonWriter.close();
        xa7 mediaType = JSON_MEDIA_TYPE;
        yd7 content = buffer.s();
        return new db7(mediaType, content);
    }
}
