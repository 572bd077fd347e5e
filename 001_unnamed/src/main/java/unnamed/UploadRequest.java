package unnamed;

/**
 * A POST of collected JSON events to the stats endpoint.
 */
public class UploadRequest extends HttpRequest3 {
    public UploadRequest(String url, String body) {
        super(url, "application/json", body);
    }
}
