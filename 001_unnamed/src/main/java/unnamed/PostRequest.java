package unnamed;

import java.util.Map;

public class PostRequest extends UrlQueryRequest {
    /**
     * Constructs a new POST request with a given URL, headers and data (body).
     *
     * @param url         The URL.
     * @param headers     The headers.
     * @param contentType The content type.
     * @param data        Body of the request.
     */
    public PostRequest(
            String url, Map<String, String> headers, String contentType, byte[] data) {
        super(url, headers);
        // Sets the request method to POST; contentType and payload are the body sent with it.
        callback = HttpMethod.POST;
        this.contentType = contentType;
        this.payload = data;
    }
}
