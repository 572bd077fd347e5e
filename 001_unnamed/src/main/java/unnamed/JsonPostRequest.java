package unnamed;

import com.opera.android.browser.UserAgent;

import java.net.CookieManager;

public class JsonPostRequest extends NetworkRequest2 {
    public final String body;

    public JsonPostRequest(CookieManager cookieManager, String url, ResultCallback9<String> callback, String body) {
        super(cookieManager, url, callback, HttpClient.RequestConfig.HttpMethod.POST);
        this.body = body;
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
