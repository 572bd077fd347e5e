/*
 * Response body whose media type string, byte length and byte source are fixed at construction and
 * returned unchanged; the content type is parsed again from the stored string on each call.
 */
package unnamed;

public final class CachedResponseBody extends HttpResponseBody {

    public final String mediaType;
    public final long length;
    public final ByteSource bodySource;

    public CachedResponseBody(String mediaType, long length, ByteSource bodySource) {
        this.mediaType = mediaType;
        this.length = length;
        this.bodySource = bodySource;
    }

    @Override
    public long contentLength() {
        return this.length;
    }

    @Override
    public ContentMediaType contentType() {
        String str = this.mediaType;
        // A null media type gives a null content type instead of being parsed.
        return str != null ? ContentMediaType.parse(str) : null;
    }

    @Override
    public ByteSource source() {
        return this.bodySource;
    }
}
