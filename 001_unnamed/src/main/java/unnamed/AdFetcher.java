/*
 * Builds and sends the ad SDK's HTTP requests through the shared AdHttpClient: the sdk_fetch
 * config request, event reports and posts to a list of URLs. fetchAdConfig turns the AdSdkSettings
 * values into a JSON body with buildFetchRequest and posts it to the test or live endpoint.
 * handleRequest picks the video-load tracking URLs from a cached ad item and hands them to
 * fetchVideo. fetchVideo downloads the video file, records where it landed, and, only after a
 * fresh download, reports each resolved tracking URL through reportEvent before marking the ad
 * clickable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.opera.ad.entity.Macros;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AdFetcher {
    /**
     * System property naming the app's own ad server, e.g. "http://127.0.0.1:8080"; runs and tests
     * point it at a server on this machine.
     */
    public static final String SERVER_SETTING = "ads.server";

    public void fetchAdConfig(Context context,
                       String channelId,
                       double lat,
                       double lon,
                       ResponseCallback<String> callback) {
        // No extra fields are passed, so the body holds only the seven fixed keys.
        String request = buildFetchRequest(context, AdSdkSettings.appId, AdSdkSettings.appKey, AdSdkSettings.appVersion, channelId, lat, lon, null);
        StringBuilder url = new StringBuilder();
        // Debug builds always use the fixed test URL and ignore SERVER_SETTING.
        if (AdSdkSettings.debug) {
            url.append("http://ads-test.example/api/v1/sdk_fetch");
        } else {
            url.append(System.getProperty(SERVER_SETTING, "https://ads.example"));
            url.append("/");
            url.append("api/v1/sdk_fetch");
        }
        AdHttpClient.getInstance().post(url.toString(), request, callback);
    }


    /**
     * The sdk_fetch request body: the app's id, key and version, the channel and the location, plus
     * any extra fields. The keys follow the argument names.
     */
    public static String buildFetchRequest(Context context, String appId, String appKey, String appVersion,
                                           String channelId, double lat, double lon, JSONObject extra) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("appKey", appKey);
            body.put("appVersion", appVersion);
            body.put("packageName", context.getPackageName());
            body.put("channelId", channelId);
            body.put("lat", lat);
            body.put("lon", lon);
            // Extra keys are copied after the fixed ones, so an extra key with the same name, such
            // as "lat", overwrites the fixed value.
            if (extra != null) {
                for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    body.put(key, extra.get(key));
                }
            }
        } catch (JSONException e) {
            // On a JSONException the error is logged and whatever keys were already put are still
            // returned, so the body may be partial.
            ProviderUtils.logError("Failed to build the fetch request.", e);
        }
        return body.toString();
    }

    public void reportEvent(final String url, final AdEventType type) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                String tag = type.name() + " reported success.";
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                // Any error code whose decimal text starts with "2", such as 204 or 2, is treated
                // as a success. Only other codes record the URL.
                if (String.valueOf(errorCode).startsWith("2")) {
                    String tag = type.name() + " reported success.";
                } else {
                    String tag = type.name() + " reported failure. " + errorReason;
                    // Failed report URLs are handed to AdUrlUtils.addMissingUrl.
                    AdUrlUtils.addMissingUrl(url);
                }
            }
        };
        AdHttpClient.getInstance().request(url, callback, 3);
    }

    /**
     * The same ua string is the body of every post, and one callback is shared by all of them.
     */
    public void fetchAll(String ua, List<String> tkUrls, ResponseCallback<String> callback) {
        for (String tk : tkUrls) {
            AdHttpClient.getInstance().post(tk, ua, callback);
        }
    }

    public void handleRequest(CachedAd.AdItem adItem) {
        List<CachedAd.AdGroup> groups = adItem.groups;
        List<String> loadUrls = null;
        if (groups != null && !groups.isEmpty()) {
            for (CachedAd.AdGroup group : groups) {
                // If several groups have the VIDEO_LOAD format, the last one wins. If none has it,
                // loadUrls stays null and fetchVideo reports nothing.
                if (group.format == AdEventType.VIDEO_LOAD) {
                    loadUrls = group.urls;
                }
            }
        }
        fetchVideo(adItem.data, loadUrls);
    }

    public void fetchVideo(final CachedAd.AdData adData, final List<String> videoloadTk) {
        String videoUrl = adData.ctaText;
        // The video URL is read from ctaText. Without it nothing is downloaded.
        if (videoUrl == null) {
            return;
        }
        AdSettings settings = AdSettings.AdSettingsHolder.INSTANCE;
        // Off Wi-Fi, the download goes ahead only when the ad is set to autoplay.
        if (!ProviderUtils.isWifiConnected(settings.context) && !adData.autoplay) {
            return;
        }
        // A cached path from AdUrlUtils is preferred. Otherwise the ad's title is used as the
        // download target.
        String fileUrl = AdUrlUtils.getCachedPath(videoUrl);
        if (fileUrl == null) {
            fileUrl = adData.title;
        }
        AdHttpClient.getInstance().download(videoUrl, fileUrl, new FileDownloadCallback() {
            @Override
            public void onComplete(String path, boolean fromCache) {
                adData.cachePath = path;
                // A cached file is clickable at once, and no video-load events are sent.
                if (fromCache) {
                    adData.clickable = true;
                } else {
                    if (videoloadTk != null && !videoloadTk.isEmpty()) {
                        // The value from getVideoDuration for the downloaded file is put into the
                        // Macros used to expand every tracking URL.
                        int responseCode = AdUrlUtils.getVideoDuration(path);
                        for (String url : videoloadTk) {
                            String trackingUrl = MacroProcessor.replace(url, new Macros(responseCode, "pinkypieunknownpinkypie", -1, -1, -1));
                            String reportUrl = ((AdCache) AdCache.getInstance()).resolveUrl(trackingUrl);
                            // URLs that AdCache resolves to empty are skipped, not reported.
                            if (TextUtils.isEmpty(reportUrl)) {
                                continue;
                            }
                            reportEvent(reportUrl, AdEventType.VIDEO_LOAD);
                        }
                        // After a fresh download, clickable is set only when tracking URLs were
                        // present, whether or not any of them resolved.
                        adData.clickable = true;
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

}
