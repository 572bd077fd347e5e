package unnamed;

import com.opera.android.browser.UserAgent;

import java.net.CookieManager;

public class JsonPostRequest extends StringResponseRequest {
    public final String body;
    /**
     * Whether the request needs the signed-in account's authorization.
     */
    public boolean authRequired;

    public JsonPostRequest(CookieManager cookieManager, String url, OnResultCallback<String> callback, String body) {
        super(cookieManager, url, callback, HttpClient.RequestConfig.HttpMethod.POST);
        this.body = body;
    }

    /**
     * A request made for another request's call; the reply goes where the client that sends it says.
     */
    public JsonPostRequest(InstantRecommendRequest request, String url, String contentType, String body) {
        this((CookieManager) null, url, (OnResultCallback<String>) null, body);
    }

    @Override
    public void addHeaders(RequestHeaders headers) {
        // Runs after super, so these header values are set last.
        super.addHeaders(headers);
        headers.setHeader("content-type", "application/json; charset=UTF-8");
        headers.setHeader("user-agent", UserAgent.getUserAgent());
        // The body is sent as given; nothing here checks that it is valid JSON.
        headers.setBody(this.body);
    }
}
