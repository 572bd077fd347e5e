package unnamed;

import java.io.IOException;

/**
 * A GET that checks whether the network lets the app reach its servers. statusCode stays -1
 * until the ping has failed; then it holds the HTTP status (0 when none came back).
 */
public class PingRequest extends HttpClient.RequestConfig {
    public interface Listener {
        void onRequestFailed(int statusCode);
    }

    public Listener listener;
    public int statusCode = -1;
    public int responseCode;

    public PingRequest(String url) {
        super(url, HttpClient.RequestConfig.HttpMethod.GET, new HttpClient.RequestConfig.RetryPolicy(0, 10),
                HttpClient.RequestMode.NETWORK_TEST);
    }

    /**
     * A 403 answer means a filter on the network refuses the app's servers.
     */
    /**
     * The result of a cancelled ping is no longer reported.
     */
    public void cancel() {
        listener = null;
    }

    public boolean isConnectionBlocked() {
        return statusCode == 403;
    }

    @Override
    public boolean parseResponse(HttpResponse response) throws IOException {
        responseCode = response.getStatusCode();
        return responseCode >= 200 && responseCode < 300;
    }

    @Override
    public void onResult(boolean success, String details) {
        if (success) {
            return;
        }
        statusCode = responseCode;
        if (listener != null) {
            listener.onRequestFailed(statusCode);
        }
    }
}
