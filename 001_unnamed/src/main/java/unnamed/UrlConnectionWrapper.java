package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * A URL connection with the HTTP calls the connectivity probes make; a connection of another
 * scheme answers them as far as it can.
 */
public class UrlConnectionWrapper {
    public final URLConnection connection;
    public boolean connected;

    public UrlConnectionWrapper(URLConnection connection, boolean useCaches) {
        this.connection = connection;
        connection.setUseCaches(useCaches);
    }

    public void setFollowRedirects(boolean follow) {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(follow);
        }
    }

    public void ensureConnected() throws IOException {
        if (!connected) {
            connection.connect();
            connected = true;
        }
    }

    public InputStream getInputStream() throws IOException {
        ensureConnected();
        return connection.getInputStream();
    }

    /** The HTTP status, or -1 for a connection that has none. */
    public int getResponseCode() throws IOException {
        ensureConnected();
        return connection instanceof HttpURLConnection
                ? ((HttpURLConnection) connection).getResponseCode() : -1;
    }

    public void disconnect() {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
