package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request sent straight to the server over HttpURLConnection. The config fills in the headers
 * and body; the outcome goes to the callback, a failure with its reason.
 */
public class HttpRequest implements NetworkRequest, RequestHeaders {
    public final HttpClient.RequestConfig config;
    public final String userAgent;
    public final StateListener callback;
    public final Map<String, String> headers = new HashMap<>();
    public byte[] body;
    public HttpConnection connection;
    public HttpResponse response;
    public String errorMessage;
    public volatile boolean cancelled;

    public HttpRequest(HttpClient.RequestConfig config, String userAgent, StateListener callback) {
        this.config = config;
        this.userAgent = userAgent;
        this.callback = callback;
    }

    public static URI parseUri(String url) {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Lets the config set the headers and body. False when the url cannot be used.
     */
    public boolean connect() {
        if (parseUri(config.url) == null) {
            errorMessage = "Bad url";
            return false;
        }
        config.onHeaders(this);
        return isValid();
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void setBody(String body) {
        this.body = body.getBytes(Charset.forName("UTF-8"));
    }

    public HttpConnection openConnection(URL url) throws IOException {
        return new HttpConnection(url.openConnection(), false);
    }

    /**
     * A subclass returns true when it has already reported the response code as a failure.
     */
    public boolean shouldRetry(int responseCode) {
        return false;
    }

    public void onCancel() {
    }

    public void applyCookies() {
        CookieManager cookieManager = config.getCookieManager();
        URI uri = parseUri(config.url);
        if (cookieManager == null || uri == null || connection == null) {
            return;
        }
        try {
            for (Map.Entry<String, List<String>> entry : cookieManager.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                for (String value : entry.getValue()) {
                    connection.urlConnection.addRequestProperty(entry.getKey(), value);
                }
            }
        } catch (IOException e) {
            // the request goes without cookies
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            onCancel();
            return;
        }
        try {
            connection = openConnection(new URL(config.url));
            connection.setConnectTimeout(config.timeoutSeconds * 1000);
            connection.setReadTimeout(config.timeoutSeconds * 1000);
            connection.setUseCaches(config.allowsCache());
            if (connection.urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection.urlConnection).setRequestMethod(config.method.name());
            }
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            applyCookies();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (shouldRetry(status)) {
                return;
            }
            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            byte[] content = readBody(connection, status);
            response = new Response(status, responseHeaders, content);
            if (!cancelled) {
                callback.onEnabledChanged(status < 500);
            }
        } catch (SocketTimeoutException e) {
            errorMessage = "Timeout";
            reportFailure(HttpClient.RequestConfig.ErrorReason.TIMEOUT);
        } catch (IOException e) {
            errorMessage = e.getMessage();
            reportFailure(connection != null && connection.connected
                    ? HttpClient.RequestConfig.ErrorReason.COMMUNICATION_ERROR
                    : HttpClient.RequestConfig.ErrorReason.CONNECT_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void reportFailure(HttpClient.RequestConfig.ErrorReason reason) {
        if (cancelled) {
            onCancel();
            return;
        }
        callback.onStateChanged(reason);
    }

    public static byte[] readBody(HttpConnection connection, int status) throws IOException {
        InputStream in;
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            if (status < 400 || !(connection.urlConnection instanceof HttpURLConnection)) {
                throw e;
            }
            in = ((HttpURLConnection) connection.urlConnection).getErrorStream();
        }
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * A finished response, read whole.
     */
    public static class Response implements HttpResponse {
        public final int status;
        public final Map<String, List<String>> headers = new HashMap<>();
        public final byte[] body;

        public Response(int status, Map<String, List<String>> headers, byte[] body) {
            this.status = status;
            this.body = body;
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    if (entry.getKey() != null) {
                        this.headers.put(entry.getKey().toLowerCase(java.util.Locale.US), entry.getValue());
                    }
                }
            }
        }

        @Override
        public int getStatusCode() {
            return status;
        }

        @Override
        public String getHeader(String name) {
            List<String> values = headers.get(name.toLowerCase(java.util.Locale.US));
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
            return body.length;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public boolean writeTo(OutputStream out) throws IOException {
            out.write(body);
            return true;
        }
    }
}
