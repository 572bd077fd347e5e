package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one GET to a notification URL and ignores the answer; failures are dropped.
 */
public class UrlPingTask implements Runnable {
    public final String url;
    public final Context context;

    public UrlPingTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        if (url == null || url.isEmpty()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.getResponseCode();
        } catch (IOException | RuntimeException ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
