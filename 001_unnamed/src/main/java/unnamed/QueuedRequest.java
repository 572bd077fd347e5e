package unnamed;

import android.net.Uri;

/**
 * One request in the Dispatcher's queues, with the attempts made so far on each transport. url
 * holds the host the per-host limits count.
 */
public class QueuedRequest {
    public final HttpClient.RequestConfig config;
    public final String url;
    public long lastAttemptTime;
    public int directAttempts;
    public int proxyAttempts;
    public int obspAttempts;

    public QueuedRequest(HttpClient.RequestConfig config) {
        this.config = config;
        String host = config.url == null ? null : Uri.parse(config.url).getHost();
        this.url = host != null ? host : String.valueOf(config.url);
    }
}
