/*
 * Sends a cookie-sync request in ADS mode that expects JSON back. It reports to the callback
 * whether the reply's ret field equals ok, and a failed request reports false through onResult.
 */
package unnamed;

import com.opera.android.settings.SettingsManager;

import java.io.IOException;
import java.net.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieSyncRequest extends HttpClient.RequestConfig {
    public final CookieManager cookieManager;
    public final String body;
    public final OnResultCallback<Boolean> callback;

    public CookieSyncRequest(final CookieManager cookieManager, final String url,
                             final OnResultCallback<Boolean> callback) {
        super(url, HttpClient.RequestMode.ADS);
        this.cookieManager = cookieManager;
        this.body = null;
        this.callback = callback;
    }

    @Override
    public void onHeaders(final RequestHeaders headers) {
        headers.setHeader("accept", "application/json");
        // The constructor always sets body to null, so only the accept header is set.
        if (null != body) {
            headers.setHeader("content-type", "application/json; charset=UTF-8");
            headers.setBody(body);
        }
    }

    @Override
    public boolean isSettingsApplicable(final SettingsManager.CompressionMode mode, boolean isIncognito) {
        // OBML mode is allowed only while the navigation store is resumed, uncompressed mode
        // always, and any other mode never; the incognito flag is ignored.
        if (mode == SettingsManager.CompressionMode.OBML) {
            return AppServices.getNavigationStore().isResumed();
        }
        return (mode == SettingsManager.CompressionMode.NO_COMPRESSION);
    }

    @Override
    public final CookieManager getCookieManager() {
        return cookieManager;
    }


    @Override
    public boolean parseResponse(final HttpResponse response) throws IOException {
        final byte[] data = response.getBody();
        // A null or empty body fails as an IOException before any JSON parsing.
        if (null == data || 0 == data.length) {
            throw new IOException("empty response");
        }
        boolean success;
        try {
            // Bytes are decoded with the platform default charset; invalid JSON or a missing ret
            // also becomes an IOException, and then this method does not call the callback.
            final JSONObject json = new JSONObject(new String(data));
            final String status = json.getString("ret");
            success = "ok".equals(status);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (null != callback) {
            callback.onResult(success);
        }
        // Returns true even when ret is not ok; that outcome reaches only the callback.
        return true;
    }

    @Override
    public void onResult(final boolean isNetworkError, final String err) {
        if (null != callback) {
            callback.onResult(false);
        }
    }
}
