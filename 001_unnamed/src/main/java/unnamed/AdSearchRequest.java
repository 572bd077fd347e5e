package unnamed;

import java.net.CookieManager;

/**
 * Posts an ad search as a JSON body; the answer body goes to the callback.
 */
public class AdSearchRequest extends StringResponseRequest {
    public final String body;

    public AdSearchRequest(CookieManager cookieManager, String url, OnResultCallback<String> callback,
                           String body) {
        super(cookieManager, url, callback, HttpClient.RequestConfig.HttpMethod.POST);
        this.body = body;
    }

    @Override
    public void addHeaders(RequestHeaders headers) {
        super.addHeaders(headers);
        headers.setHeader("content-type", "application/json; charset=UTF-8");
        headers.setBody(body);
    }
}
