package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a GET to a tracking URL and drops the answer; the callers run it off the main thread.
 */
public final class UrlPinger {
    private static UrlPinger instance;

    public final Context context;

    private UrlPinger(Context context) {
        this.context = context;
    }

    public static synchronized UrlPinger getInstance(Context context) {
        if (instance == null) {
            instance = new UrlPinger(context.getApplicationContext());
        }
        return instance;
    }

    public boolean ping(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
