/*
 * Presents an in-memory byte array as a successful HTTP response. It reports status 200, a JSON
 * content type, and a header map that starts empty and is exposed for callers to fill.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ByteResponse implements HttpResponse {

    public final byte[] body;
    public final Map<String, List<String>> headers;

    public ByteResponse(byte[] body) {
        this.body = body;
        headers = new HashMap<>();
    }

    @Override
    public String getHeader(final String headerName) {
        // Header names are lowercased with Locale.US before lookup, so header keys must be stored
        // in lowercase. Only the first value of a header is returned.
        List<String> values = headers.get(headerName.toLowerCase(Locale.US));
        return values == null ? null : values.get(0);
    }

    @Override
    public int getStatusCode() {
        return 200;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // A null body gives a null stream, a content length of 0, and a writeTo that writes
        // nothing and returns false.
        return body == null ? null : new ByteArrayInputStream(body);
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public long getContentLength() {
        return body == null ? 0 : body.length;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public boolean writeTo(OutputStream out) throws IOException {
        if (body != null) {
            out.write(body);
            // Returns true only when a body existed and was written to out.
            return true;
        }
        return false;
    }
}
