/*
 * POSTs a JSON body to the given endpoint in the RECOMMENDATIONS request mode and reports the
 * outcome to an optional Boolean callback. onHeaders sets the JSON content type and the body.
 * parseResponse reports true whenever a response reaches it, while onResult reports false whatever
 * its arguments.
 */
package unnamed;

import com.opera.android.settings.SettingsManager;

import java.io.IOException;

public class RecommendationsRequest extends HttpClient.RequestConfig {

    public final OnResultCallback<Boolean> responseCallback;
    public final String body;

    public RecommendationsRequest(String endpoint, String body, OnResultCallback<Boolean> responseCallback) {
        super(endpoint, HttpMethod.POST, null, HttpClient.RequestMode.RECOMMENDATIONS);
        this.body = body;
        this.responseCallback = responseCallback;
    }

    @Override
    public void onHeaders(RequestHeaders headers) {
        headers.setHeader("content-type", "application/json; charset=UTF-8");
        headers.setBody(body);
    }

    @Override
    public boolean parseResponse(HttpResponse response) throws IOException {
        if (responseCallback != null) responseCallback.onResult(true);

        return true;
    }

    @Override
    public void onResult(boolean b, String s) {
        if (responseCallback != null) responseCallback.onResult(false);
    }

    @Override
    public boolean isSettingsApplicable(SettingsManager.CompressionMode compressionMode, boolean useOptimizedTorque) {
        // Calling equals on the constant means a null mode gives false instead of throwing, so
        // only NO_COMPRESSION applies.
        return SettingsManager.CompressionMode.NO_COMPRESSION.equals(compressionMode);
    }
}
