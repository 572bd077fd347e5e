/*
 * An HTTP request for the news feed that extends PendingRequest and keeps most of its behaviour.
 * It overrides the retry, parse, response and redirect decisions.
 */
package unnamed;

import android.os.SystemClock;

import com.opera.android.news.newsfeed.NewsFeedRequestEvent;

import java.io.IOException;
import java.net.CookieManager;

// Listener for news feed HTTP requests.
public class NewsFeedHttpListener extends PendingRequest {

    public NewsFeedHttpListener(ContentRequest httpUrl,CookieManager cookieManager) {
        super(httpUrl,cookieManager);
    }

    @Override
    public void onHeaders(RequestHeaders request) {
        SystemClock.uptimeMillis();
        super.onHeaders(request);
    }

    @Override
    public boolean shouldRetry(HttpClient.RequestConfig.ErrorReason error) {
        // A retry happens only when the superclass asks for one. For every other error this method
        // returns false, whatever the error's ordinal.
        if (super.shouldRetry(error)) {
            return true;
        }
        switch (error.ordinal()) {
            case 0:
                NewsFeedRequestEvent.Status timeoutResult = NewsFeedRequestEvent.Status.FAILURE_TIMEOUT;
                break;
            case 1:
            case 2:
                NewsFeedRequestEvent.Status networkResult = NewsFeedRequestEvent.Status.FAILURE_NETWORK;
                break;
            default:
                NewsFeedRequestEvent.Status failureResult = NewsFeedRequestEvent.Status.FAILURE;
                break;
        }
        return false;
    }

    @Override
    public boolean parseResponse(HttpResponse result) throws IOException {
        // Exceptions from the superclass parse still propagate. When that parse returns normally,
        // the result is true no matter what the superclass returned.
        super.parseResponse(result);
        NewsFeedRequestEvent.Status outcome = NewsFeedRequestEvent.Status.SUCCESS;
        return true;
    }

    @Override
    public boolean handleResponse(HttpResponse result) throws IOException {
        // The result is exactly the superclass result.
        boolean handled = super.handleResponse(result);
        if (handled) {
            NewsFeedRequestEvent.Status outcome = NewsFeedRequestEvent.Status.SUCCESS;
            return true;
        }
        NewsFeedRequestEvent.Status outcome = NewsFeedRequestEvent.Status.FAILURE;
        return false;
    }

    @Override
    public boolean shouldRedirect(HttpResponse result) {
        // A response accepted for later processing (202) always counts as success, whatever the
        // superclass returns.
        super.shouldRedirect(result);
        // The superclass is still called for its side effects, but this method returns true
        // whatever it returned.
        NewsFeedRequestEvent.Status outcome = NewsFeedRequestEvent.Status.SUCCESS;
        return true;
    }
}
