package unnamed;

import java.net.CookieManager;

/**
 * What a cookie-based store hands its HttpRequestManager to make the requests that share its
 * cookie jar. By default each spec becomes a plain PendingRequest on that jar.
 */
public interface CookieChecker extends HttpRequestManager.RequestFactory {
    @Override
    default PendingRequest create(ContentRequest spec, CookieManager cookieManager) {
        return new PendingRequest(spec, cookieManager);
    }
}
