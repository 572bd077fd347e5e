package unnamed;

import java.net.CookieManager;

/**
 * The GET request for a vendor's ad config or placement.
 */
public class AdKeys extends StringResponseRequest {
    /**
     * What the server answers for a placement it has no ad config for.
     */
    public static final String NOT_FOUND_RESPONSE = "404";
    /**
     * The answer that the request tracker does not count as a served config.
     */
    public static final String key = NOT_FOUND_RESPONSE;

    public AdKeys(CookieManager cookieManager, String url, OnResultCallback<String> callback,
            HttpClient.RequestConfig.HttpMethod method) {
        super(cookieManager, url, callback, method);
    }
}
