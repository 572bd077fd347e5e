package unnamed;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A plain request whose answer body is handed to the callback as a string; a failed request or
 * an answer other than 200 hands it null.
 */
public class StringResponseRequest extends HttpClient.RequestConfig {
    public static final String TAG = "NetworkRequest";

    public final CookieManager cookieManager;
    public final OnResultCallback<String> callback;

    public StringResponseRequest(CookieManager cookieManager, String url, OnResultCallback<String> callback,
            HttpMethod method) {
        super(url, method, null, HttpClient.RequestMode.OTHER);
        this.cookieManager = cookieManager;
        this.callback = callback;
    }

    @Override
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public final void onHeaders(RequestHeaders headers) {
        addHeaders(headers);
    }

    /**
     * Sets the request's headers and body; nothing by default.
     */
    public void addHeaders(RequestHeaders headers) {
    }

    @Override
    public void onResult(boolean success, String details) {
        if (!success) {
            onFailure(true, details);
        }
    }

    public void onFailure(boolean retriable, String errorInfo) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public boolean parseResponse(HttpResponse response) throws IOException {
        return handleResponse(response);
    }

    @Override
    public boolean handleResponse(HttpResponse response) throws IOException {
        byte[] body = response.getStatusCode() == HttpURLConnection.HTTP_OK ? response.getBody() : null;
        if (callback != null) {
            callback.onResult(body == null ? null : new String(body, StandardCharsets.UTF_8));
        }
        return true;
    }
}
