package unnamed;

import java.io.IOException;

/**
<<<<<<< HEAD
 * One request to a known address, sent after a failed download to tell a blocked connection
 * (status 403) from other failures. It is tried once; its end goes to the listener.
=======
 * A GET that checks whether the network lets the app reach its servers. statusCode stays -1
 * until the ping has failed; then it holds the HTTP status (0 when none came back).
>>>>>>> start-core
 */
public class PingRequest extends HttpClient.RequestConfig {
    public interface Listener {
        void onRequestFailed(int statusCode);
    }

    public Listener listener;
<<<<<<< HEAD

    /** -1 while the request runs; then the response's status, or 0 when none came. */
    public int statusCode = -1;

    public boolean cancelled;

    public PingRequest(String url) {
        super(url, HttpMethod.GET, RetryPolicy.ofRetries(0), HttpClient.RequestMode.NETWORK_TEST);
=======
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
>>>>>>> start-core
    }

    public boolean isConnectionBlocked() {
        return statusCode == 403;
    }

<<<<<<< HEAD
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
=======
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
>>>>>>> start-core
        if (listener != null) {
            listener.onRequestFailed(statusCode);
        }
    }
}
