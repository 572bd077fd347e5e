package unnamed;

import java.io.IOException;
import java.net.CookieManager;

/**
 * Sends one ad tracking request with the tracker's cookies; the callback learns whether the
 * server answered with a 2xx status.
 */
public class SendRequestTask extends HttpClient.RequestConfig {
    public final CookieManager cookieManager;
    public final OnResultCallback<Boolean> callback;

    public SendRequestTask(CookieManager cookieManager, String url, OnResultCallback<Boolean> callback) {
        super(url, HttpClient.RequestMode.ADS);
        this.cookieManager = cookieManager;
        this.callback = callback;
    }

    @Override
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public boolean allowsCache() {
        return false;
    }

    @Override
    public boolean parseResponse(HttpResponse rsp) throws IOException {
        int status = rsp.getStatusCode();
        callback.onResult(status >= 200 && status < 300);
        return true;
    }

    @Override
    public void onResult(boolean success, String details) {
        callback.onResult(false);
    }
}
