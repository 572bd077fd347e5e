package unnamed;

public class JsonRequest extends ContentRequest {
    public boolean cacheable;
    public boolean retryable;

    /**
     * Accepts application/json. The three-argument form posts data of the given type; the
     * one-argument form is a GET with no body.
     */
    public JsonRequest(String url, String contentType, String data) {
        super(url, "application/json", HttpClient.RequestConfig.HttpMethod.POST, data, contentType);
    }

    public JsonRequest(String url, HttpClient.RequestConfig.HttpMethod method, String data, String contentType) {
        super(url, "application/json", method, data, contentType);
    }

    public JsonRequest(String url) {
        super(url, "application/json", HttpClient.RequestConfig.HttpMethod.GET, null, null);
    }
}
