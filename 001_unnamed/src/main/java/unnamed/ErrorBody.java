package unnamed;

/**
 * The body of an unsuccessful response, kept as sent.
 */
public class ErrorBody {
    public final String contentType;
    public final byte[] bytes;

    public ErrorBody(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
