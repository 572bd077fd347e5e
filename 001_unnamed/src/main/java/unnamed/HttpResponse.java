package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * The response side of an HTTP exchange: status, headers and body.
 */
public interface HttpResponse {
    int getStatusCode();

    /** The first value of a header, or null; names are matched without regard to case. */
    String getHeader(String name);

    Map<String, List<String>> getHeaders();

    String getContentType();

    /** The body's length, or -1 when it is not known. */
    long getContentLength();

    /** The whole body, or null when there is none. */
    byte[] getBody();

    InputStream getInputStream() throws IOException;

    /** Writes the body to out; false when there is none. */
    boolean writeTo(OutputStream out) throws IOException;
}
