package unnamed;

/**
 * A GET request whose answer is only checked for success; it carries a priority and a timeout
 * in seconds.
 */
public class StringRequest extends ContentRequest {
    public int priority;
    public int timeout;

    public StringRequest(String url) {
        super(url, "*/*", HttpClient.RequestConfig.HttpMethod.GET, null, null);
    }
}
