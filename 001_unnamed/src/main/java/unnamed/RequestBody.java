/*
 * Base for request bodies that write themselves to a BufferedSink and report a media type; the
 * default length of -1 marks it unknown.
 */
package unnamed;

import java.io.IOException;

public abstract class RequestBody {
    /**
     * Wraps the whole array, with offset 0 and count equal to its length.
     */
    public static RequestBody create(MediaType contentType, byte[] content) {
        int offset = 0;
        Util.checkOffsetAndCount(content.length, offset, content.length);
        return new ByteArrayBody(contentType, content.length, content, offset);
    }

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public abstract MediaType contentType();

}
