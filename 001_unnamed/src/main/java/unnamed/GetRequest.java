/*
 * Query-string request that sets its method field to GET after the base constructor has run.
 */
package unnamed;

import java.util.Map;

public class GetRequest extends UrlQueryRequest {

    public GetRequest(String baseUrl, Map<String, String> urlParams) {
        super(baseUrl, urlParams);

        callback = HttpMethod.GET;
    }
}
