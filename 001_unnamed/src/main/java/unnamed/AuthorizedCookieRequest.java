/*
 * Extends the cookie request so that each header set it builds also carries a fixed authorization
 * header, which is set after the parent's headers are added.
 */
package unnamed;

import java.net.CookieManager;

import unnamed.HttpClient.RequestConfig;

public class AuthorizedCookieRequest extends CookieRequest {

    public AuthorizedCookieRequest(RequestConfig currentRequest, CookieManager cookieManager) {
        super(currentRequest, cookieManager);
    }

    @Override
    public void addHeaders(RequestHeaders headers) {
        super.addHeaders(headers);
        headers.setHeader("authorization",
                "Discovery 1:API_KEY_PLACEHOLDER");
    }
}
