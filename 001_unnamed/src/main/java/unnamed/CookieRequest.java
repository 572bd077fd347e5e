package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends with a request the cookies that the cookie manager holds for its url.
 */
public class CookieRequest {
    public final HttpClient.RequestConfig currentRequest;
    public final CookieManager cookieManager;

    public CookieRequest(HttpClient.RequestConfig currentRequest, CookieManager cookieManager) {
        this.currentRequest = currentRequest;
        this.cookieManager = cookieManager;
    }

    public void addHeaders(RequestHeaders headers) {
        Map<String, List<String>> cookies;
        try {
            cookies = cookieManager.get(new URI(currentRequest.url), new HashMap<String, List<String>>());
        } catch (URISyntaxException | IOException e) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                headers.setHeader(entry.getKey(), TextUtils.join("; ", entry.getValue()));
            }
        }
    }
}
