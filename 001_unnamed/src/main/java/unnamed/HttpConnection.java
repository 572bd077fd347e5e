package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A URL connection with the HTTP calls the browser's own requests make (probes, pings, update and
 * file downloads); a connection of another scheme answers them as far as it can. proxied marks a
 * connection made through the compression proxy.
 */
public class HttpConnection {
    public final URLConnection urlConnection;
    public final boolean proxied;
    public boolean connected;

    public HttpConnection(URLConnection urlConnection, boolean proxied) {
        this.urlConnection = urlConnection;
        this.proxied = proxied;
    }

    public void connect() throws IOException {
        urlConnection.connect();
        connected = true;
    }

    public void ensureConnected() throws IOException {
        if (!connected) {
            connect();
        }
    }

    public URL getUrl() {
        return urlConnection.getURL();
    }

    public void setFollowRedirects(boolean follow) {
        if (urlConnection instanceof HttpURLConnection) {
            ((HttpURLConnection) urlConnection).setInstanceFollowRedirects(follow);
        }
    }

    public void setSocketFactory(SSLSocketFactory factory) {
        if (urlConnection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
        }
    }

    public void setRequestProperty(String name, String value) {
        urlConnection.setRequestProperty(name, value);
    }

    public void setUseCaches(boolean useCaches) {
        urlConnection.setUseCaches(useCaches);
    }

    public void setConnectTimeout(int timeoutMillis) {
        urlConnection.setConnectTimeout(timeoutMillis);
    }

    public void setReadTimeout(int timeoutMillis) {
        urlConnection.setReadTimeout(timeoutMillis);
    }

    public void setDoOutput(boolean doOutput) {
        urlConnection.setDoOutput(doOutput);
    }

    public void setAllowUserInteraction(boolean allow) {
        urlConnection.setAllowUserInteraction(allow);
    }

    public OutputStream getOutputStream() throws IOException {
        return urlConnection.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        ensureConnected();
        return urlConnection.getInputStream();
    }

    /** The HTTP status, or -1 for a connection that has none. */
    public int getResponseCode() throws IOException {
        ensureConnected();
        return urlConnection instanceof HttpURLConnection
                ? ((HttpURLConnection) urlConnection).getResponseCode() : -1;
    }

    public String getContentType() throws IOException {
        ensureConnected();
        return urlConnection.getContentType();
    }

    public String getHeaderField(String name) throws IOException {
        ensureConnected();
        return urlConnection.getHeaderField(name);
    }

    public Map<String, List<String>> getHeaderFields() throws IOException {
        ensureConnected();
        return urlConnection.getHeaderFields();
    }

    /**
     * Reads the body to its end, so the connection can be reused.
     */
    public void consume() throws IOException {
        InputStream in;
        try {
            in = getInputStream();
        } catch (IOException e) {
            in = urlConnection instanceof HttpURLConnection
                    ? ((HttpURLConnection) urlConnection).getErrorStream() : null;
        }
        if (in == null) {
            return;
        }
        byte[] buffer = new byte[4096];
        try {
            while (in.read(buffer) != -1) {
                // discarded
            }
        } finally {
            in.close();
        }
    }

    public void disconnect() {
        if (urlConnection instanceof HttpURLConnection) {
            ((HttpURLConnection) urlConnection).disconnect();
        }
    }

    public void close() {
        disconnect();
    }
}
