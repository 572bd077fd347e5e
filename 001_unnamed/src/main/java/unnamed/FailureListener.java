package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Receives details about a failed request.
 */
public interface FailureListener {

    /**
     * Called to report a failed request.
     *
     * @param url the url of the request
     * @param responseCode the response code
     * @param failure optional throwable that made the request fail
     * @param content optional binary content
     * @param headers the headers of the response
     */
    void onFailure(String url, int responseCode, Throwable failure, byte[] content,
            Map<String, List<String>> headers);
}
