/*
 * Request body that sends one ByteString under a fixed media type; contentLength is the length of
 * the string's bytes array, and writeTo writes the whole string to the sink.
 */
package unnamed;

import java.io.IOException;

public class ByteStringRequestBody extends RequestBody {
    public final MediaType contentType;
    public final ByteString source;

    public ByteStringRequestBody(MediaType contentType, ByteString source) {
        this.contentType = contentType;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return this.source.bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.writeByteString(this.source);
    }
}
