/*
 * GET request that records the HTTP status it receives and reports it to an attached listener,
 * with isForbidden checking for 403 afterwards.
 */
package unnamed;

import com.opera.android.settings.SettingsManager;
import com.opera.android.startup.fragments.InstallFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ConfigRequest extends HttpClient.RequestConfig {
    /**
     * -1 means no result has arrived yet; onResult sets 0 and handleResponse sets the real status.
     */
    public int responseCode = -1;
    public ResultListener listener;

    public interface ResultListener {}

    public ConfigRequest(String url) {
        super(url, HttpClient.RequestConfig.HttpMethod.GET, new HttpClient.RequestConfig.RetryPolicy(0, 5), HttpClient.RequestMode.OTHER);
    }

    @Override
    public void onHeaders(RequestHeaders headers) {
        headers.setHeader("Accept", "*/*");
        headers.setHeader("Content-Type", "application/xml");
        // Only the uncompressed identity encoding is accepted.
        headers.setHeader("Accept-Encoding", "identity; q=1.0, *;q=0");
    }

    @Override
    public void onResult(boolean isSuccess, String result) {
        responseCode = 0;
        // The listener must be an InstallFragment, since it is cast without a check; it receives
        // the code in both callbacks.
        if(listener != null)
            ((InstallFragment) listener).onRequestFailed(responseCode);
    }

    @Override
    public boolean isSettingsApplicable(SettingsManager.CompressionMode compressionMode, boolean settingsAllowExceptions) {
        // Applies only when compression is off.
        return compressionMode == SettingsManager.CompressionMode.NO_COMPRESSION;
    }

    @Override
    public boolean handleResponse(HttpResponse response) throws IOException {
        responseCode = response.getStatusCode();
        if(listener != null)
            ((InstallFragment) listener).onRequestFailed(responseCode);
        // true marks the response as handled, and parseResponse returning false leaves the body
        // unread.
        return true;
    }

    @Override
    public boolean parseResponse(HttpResponse response) throws IOException {
        return false;
    }

    public boolean isForbidden() {
        return responseCode == HttpURLConnection.HTTP_FORBIDDEN;
    }
}
