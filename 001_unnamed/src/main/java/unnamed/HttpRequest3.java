package unnamed;

public class HttpRequest3 extends ContentRequest {
    public boolean cacheable;

    /**
     * Every constructor passes application/json as the second argument. The one-argument form is a
     * GET with no body.
     */
    public HttpRequest3(String url, String data, String contentType) {
        super(url, "application/json", HttpClient.RequestConfig.HttpMethod.POST, data, contentType);
    }

    public HttpRequest3(String url, HttpClient.RequestConfig.HttpMethod method, String data, String contentType) {
        super(url, "application/json", method, data, contentType);
    }

    public HttpRequest3(String url) {
        super(url, "application/json", HttpClient.RequestConfig.HttpMethod.GET, null, null);
    }
}
