package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Posts the installed build's facts to the build server and reads back the update config.
 */
public class BuildFetcher {
    public static final int TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(30);

    /**
     * An answer other than 200 or 304.
     */
    public static class StatusCodeException extends IOException {
        public final int responseCode;

        public StatusCodeException(int responseCode) {
            super("HTTP " + responseCode);
            this.responseCode = responseCode;
        }
    }

    public final String url;
    public final BuildRequestBody body;
    public final String appKey;
    public final String channelId;
    public final long lastConfigTime;
    public final String distributionChannel;
    public final String product;
    public final String flavor;
    public HttpConnection connection;

    public BuildFetcher(String url, BuildRequestBody body, String appKey, String channelId,
                        long lastConfigTime, String distributionChannel, String product,
                        String flavor) {
        this.url = url;
        this.body = body;
        this.appKey = appKey;
        this.channelId = channelId;
        this.lastConfigTime = lastConfigTime;
        this.distributionChannel = distributionChannel;
        this.product = product;
        this.flavor = flavor;
    }

    /**
     * The server's config, or null when it is unchanged since lastConfigTime (304).
     */
    public UpdateConfig fetchConfig() throws IOException, JSONException {
        JSONObject request = body.toJson();
        request.put("app_key", appKey);
        request.put("channel_id", channelId);
        request.put("distribution", distributionChannel);
        request.put("product", product);
        request.put("flavor", flavor);
        connection = new HttpConnection(new URL(url).openConnection(), false);
        connection.setFollowRedirects(true);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("content-type", "application/json; charset=UTF-8");
        if (lastConfigTime > 0) {
            connection.urlConnection.setIfModifiedSince(lastConfigTime);
        }
        OutputStream out = connection.getOutputStream();
        try {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return null;
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new StatusCodeException(responseCode);
        }
        return UpdateConfig.fromJson(new JSONObject(
                StreamUtils.readStringAndClose(connection.getInputStream())));
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
