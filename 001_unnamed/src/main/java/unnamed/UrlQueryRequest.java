package unnamed;

import java.util.Map;

/**
 * A request to a URL with its parameters; subclasses set the method, and a POST also its content
 * type and body.
 */
public class UrlQueryRequest {

    public enum HttpMethod {
        GET,
        POST
    }

    public final String url;
    public final Map<String, String> params;
    public HttpMethod callback;
    public String contentType;
    public byte[] payload;

    public UrlQueryRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
