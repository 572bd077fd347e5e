package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A response held wholly in memory, so it can be read again from a cache. Header names are
 * matched without regard to case.
 */
public class BufferedResponse implements HttpResponse {
    public final int statusCode;

    public final Map<String, List<String>> headers;

    public final byte[] body;

    public BufferedResponse(int status, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = status;
        this.headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                this.headers.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
            }
        }
        this.body = body;
    }

    /**
     * Copies the status and headers of response and, when readBody is set, its whole body.
     */
    public BufferedResponse(HttpResponse response, boolean readBody) {
        this(response.getStatusCode(), response.getHeaders(), readBody ? readBody(response) : null);
    }

    public static byte[] readBody(HttpResponse response) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return response.writeTo(out) ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getHeader(String name) {
        List<String> values = headers.get(name.toLowerCase(Locale.US));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public String getContentType() {
        return getHeader("content-type");
    }

    @Override
    public long getContentLength() {
        return body == null ? -1 : body.length;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return body == null ? null : new ByteArrayInputStream(body);
    }

    @Override
    public boolean writeTo(OutputStream out) throws IOException {
        if (body == null) {
            return false;
        }
        out.write(body);
        return true;
    }
}
