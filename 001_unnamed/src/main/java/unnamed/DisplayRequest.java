package unnamed;

import android.net.Uri;

import java.net.CookieManager;

/**
 * Fetches the ad to display for an access id from the ad server's display endpoint.
 */
public class DisplayRequest extends StringResponseRequest {
    public final String accessId;

    public DisplayRequest(CookieManager cookieManager, String accessId, DisplayListener listener) {
        super(cookieManager, Uri.parse(AdRequestManager.apiBaseUrl.get()).buildUpon()
                .appendPath("display").appendQueryParameter("accessid", accessId).build().toString(),
                listener, HttpClient.RequestConfig.HttpMethod.GET);
        this.accessId = accessId;
    }
}
