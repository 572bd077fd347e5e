package unnamed;

import com.opera.android.settings.SettingsManager;

/**
 * A request with a text body: the url, the type it accepts, the method, the body and its type.
 */
public class ContentRequest {
    public final String url;
    public final String accept;
    public final HttpClient.RequestConfig.HttpMethod method;
    public final String data;
    public final String contentType;
    /** Requests with the same key can share one response. */
    public String key;
    public boolean reuseExisting;

    public ContentRequest(String url, String accept, HttpClient.RequestConfig.HttpMethod method, String data,
            String contentType) {
        this.url = url;
        this.accept = accept;
        this.method = method;
        this.data = data;
        this.contentType = contentType;
        this.key = url;
    }

    public String getBody() {
        return data;
    }

    /**
     * Sets the Accept header and, with a body, its type and the body itself.
     */
    public void configureHeaders(RequestHeaders headers) {
        headers.setHeader("Accept", accept);
        String body = getBody();
        if (body != null) {
            if (contentType != null) {
                headers.setHeader("Content-Type", contentType);
            }
            headers.setBody(body);
        }
    }

    /**
     * Whether the request may go out under the given compression mode; true by default.
     */
    public boolean isSettingsApplicable(SettingsManager.CompressionMode mode, boolean settingsAllowExceptions) {
        return true;
    }
}
