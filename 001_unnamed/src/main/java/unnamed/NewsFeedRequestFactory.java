/*
 * Implements CookieChecker by returning a new NewsFeedHttpListener for each ContentRequest and
 * CookieManager passed in.
 */
package unnamed;

import java.net.CookieManager;

public class NewsFeedRequestFactory implements CookieChecker {

    @Override
    public PendingRequest create(final ContentRequest channel, final CookieManager cookieManager) {
        return new NewsFeedHttpListener(channel, cookieManager);
    }
}
