package unnamed;

/**
 * A POST of collected JSON events to the stats endpoint.
 */
public class UploadRequest extends JsonRequest {
    public UploadRequest(String url, String body) {
        super(url, "application/json", body);
    }
}
