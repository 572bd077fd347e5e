package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * One request to a known address, sent after a failed download to tell a blocked connection
 * (status 403) from other failures. It is tried once; its end goes to the listener.
 */
public class PingRequest extends HttpClient.RequestConfig {
    public interface Listener {
        void onRequestFailed(int statusCode);
    }

    public Listener listener;

    /** -1 while the request runs; then the response's status, or 0 when none came. */
    public int statusCode = -1;

    public boolean cancelled;

    public PingRequest(String url) {
        super(url, HttpMethod.GET, RetryPolicy.ofRetries(0), HttpClient.RequestMode.NETWORK_TEST);
    }

    public boolean isConnectionBlocked() {
        return statusCode == HttpURLConnection.HTTP_FORBIDDEN;
    }

    public void cancel() {
        cancelled = true;
        listener = null;
    }

    @Override
    public boolean allowsCache() {
        return false;
    }

    @Override
    public boolean parseResponse(HttpResponse rsp) throws IOException {
        finish(rsp.getStatusCode());
        return true;
    }

    @Override
    public boolean handleResponse(HttpResponse rsp) throws IOException {
        finish(rsp.getStatusCode());
        return true;
    }

    @Override
    public void onResult(boolean retryable, String details) {
        finish(0);
    }

    private void finish(int status) {
        if (cancelled || statusCode >= 0) {
            return;
        }
        statusCode = status;
        if (listener != null) {
            listener.onRequestFailed(statusCode);
        }
    }
}
