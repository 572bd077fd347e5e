/*
 * Builds ad-server request URLs and queues them on the app's HTTP client. buildParams turns
 * ClientParams into a name-to-value map, and appendParams writes that map into a Uri.Builder along
 * with network, country and A/B group values. fetch and fetchConfig start from FETCH_URL or
 * CONFIG_URL. Each completes its URL only inside the AdRequestManager.subscribeAdInfo callback,
 * where the client info is supplied, and then enqueues an AdKeys request whose response reaches
 * the caller's callback.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.settings.SettingsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General Vendors HTTP requests logic.
 */
public class AdRequester {

    /**
     * URL to request the configuration from.
     */
    public static final String CONFIG_URL;
    /**
     * URL to fetch the configuration for a single placement from.
     */
    public static final String FETCH_URL;

    static {
        // Computed once, at class initialization, from whatever base URL the manager holds at that
        // moment.
        CONFIG_URL = AdRequestManager.apiBaseUrl.get() + "/config";
        FETCH_URL = AdRequestManager.apiBaseUrl.get() + "/fetch";
    }

    /**
     * AdRequestManager instance to get required data from.
     */
    public final AdRequestManager manager;

    /**
     * Creates new instance which gets runtime data from given {@link AdRequestManager} instance.
     *
     * @param manager {@link AdRequestManager} instance to get data from.
     */
    public AdRequester(AdRequestManager manager) {
        this.manager = manager;
    }

    /**
     * Collects the client info fields into a map of request parameters.
     */
    public final Map<String, String> buildParams(ClientParams info) {
        Map<String, String> result = new HashMap<>();
        result.put("channel", info.channelId);
        result.put("hasfb", String.valueOf(info.hasFacebook));
        result.put("hasgp", String.valueOf(info.hasGooglePlay));
        result.put("hasmytarget", String.valueOf(info.hasMyTarget));
        result.put("hasrtb", info.hasRtb);
        result.put("inspkgver", info.installPackageVersion);
        result.put("insreferrer", info.installReferrer);
        // Milliseconds to whole seconds by integer division: 90500 becomes "90".
        result.put("instime", String.valueOf(info.installTime / 1000L));
        result.put("language", info.language);
        result.put("lowram", String.valueOf(info.lowRam));
        result.put("manufacturer", info.manufacturer);
        // Bytes to whole mebibytes by integer division: 3221225472 becomes "3072", and anything
        // under 1 MiB becomes "0".
        result.put("memory", String.valueOf(info.totalMemory / 1024L / 1024L));
        result.put("model", info.deviceModel);
        result.put("operator", info.operatorCode);
        result.put("opid", info.hashedOperaId);
        result.put("os", info.osName);
        result.put("osintver", String.valueOf(info.osIntVersion));
        result.put("osver", info.osVersion);
        result.put("pkgintver", String.valueOf(info.packageIntVersion));
        result.put("pkgver", info.packageVersion);
        result.put("pkgname", info.packageName);
        result.put("product", android.os.Build.PRODUCT);
        return result;
    }

    /**
     * Null map values are sent as empty parameters. The map is a HashMap, so the order of these
     * query parameters is not fixed.
     */
    public final void appendParams(Uri.Builder uriBuilder, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
        }
        // Fixed parameters follow the map entries on every request.
        uriBuilder.appendQueryParameter("adpos0", "true");
        uriBuilder.appendQueryParameter("features", Integer.toString(13));
        // The connection type's ordinal selects the "net" code sent to the server.
        switch ((AppServices.getNetworkState() instanceof NetworkMonitor.NetworkState ? ((NetworkMonitor.NetworkState) AppServices.getNetworkState()).getConnectionType() : ConnectionType.UNKNOWN).ordinal()) {
            // Ordinals 2 to 5 map to codes "1" to "4", so ordinal 3 sends net=2; any other ordinal
            // sends "0".
            case 2:
                uriBuilder.appendQueryParameter("net", "1");
                break;
            case 3:
                uriBuilder.appendQueryParameter("net", "2");
                break;
            case 4:
                uriBuilder.appendQueryParameter("net", "3");
                break;
            case 5:
                uriBuilder.appendQueryParameter("net", "4");
                break;
            default:
                uriBuilder.appendQueryParameter("net", "0");
                break;
        }

        uriBuilder.appendQueryParameter("nsid", AdRequestManager.getNetworkSessionId());
        uriBuilder.appendQueryParameter("country", AdRequestManager.getDominantCountry());

        String ipCountry = AdRequestManager.getOperatorCountry();
        // ip_country is left out entirely, rather than sent empty, when the operator country is
        // null or empty.
        if (!TextUtils.isEmpty(ipCountry)) {
            uriBuilder.appendQueryParameter("ip_country", ipCountry);
        }

        // Goes through the AbTesting singleton, whose getGroupName calls getContentSafely before
        // reading the group.
        String abGroup = AbTesting.getInstance().getGroupName();
        uriBuilder.appendQueryParameter("abgroup", abGroup != null ? abGroup : "");
    }

    /**
     * Fetches the configuration for the given placement (pid) and passes the response to
     * {@code callback}.
     *
     * @param pid      placement id.
     * @param url      Url sent as the request's origin.
     * @param dm       domain sent with the request.
     * @param callback {@link OnResultCallback} that will receive the {@code String} response.
     */
    public void fetch(final String pid, final String url, final String dm,
                      final OnResultCallback<String> callback) {
        // Placement ids "204" and "404" never reach the network. The callback is posted to the
        // main thread with "" for "204" or the not-found response for "404".
        if ("204".equals(pid) || "404".equals(pid)) {
            MainThreadUtils.post(() -> callback.onResult("204".equals(pid) ? "" : AdKeys.NOT_FOUND_RESPONSE));
            return;
        }

        final Uri.Builder uriBuilder = Uri.parse(FETCH_URL).buildUpon();
        uriBuilder.appendQueryParameter("pid", pid);

        String gaid = PlatformClientInfo.getAdvertisingId();
        uriBuilder.appendQueryParameter("gaid", gaid != null ? gaid : "");

        if (!TextUtils.isEmpty(url)) {
            uriBuilder.appendQueryParameter("origin", url);
        }
        if (!TextUtils.isEmpty(dm)) {
            uriBuilder.appendQueryParameter("domain", dm);
        }

        uriBuilder.appendQueryParameter("w", String.valueOf(DeviceUtils.getScreenWidth()));
        uriBuilder.appendQueryParameter("h", String.valueOf(DeviceUtils.getScreenHeight()));

        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        // True when personalized ads are disabled.
        uriBuilder.appendQueryParameter("adoptout", Boolean.toString(!settingsManager.getPersonalizedAds().isEnabled()));

        // The per-request parameters above are already on the builder, so the client-info
        // parameters added inside this callback follow them in the query.
        manager.subscribeAdInfo(question -> {
            appendParams(uriBuilder, buildParams(question));

            List<String> adp_shown = manager.fetchAds(AdDotTracker.EventType.IMPRESSION, question);
            List<String> adp_clicked = manager.fetchAds(AdDotTracker.EventType.CLICK, question);
            // The last-ad fields are added only when at least one impression or click is recorded.
            // Ids are joined with "-", so ["a", "b"] becomes "a-b".
            if (!adp_shown.isEmpty() || !adp_clicked.isEmpty()) {
                AdsController navigationStore = AppServices.getNavigationStore();
                String lasta = navigationStore.getLastAd();
                uriBuilder.appendQueryParameter("lasta", lasta != null ? lasta : "");
                uriBuilder.appendQueryParameter("lasti", TextUtils.join("-", adp_shown));
                uriBuilder.appendQueryParameter("lastc", TextUtils.join("-", adp_clicked));
            }

            String requestUrl = uriBuilder.build().toString();
            // The tracker wraps the caller's callback, and markStart runs before the request is
            // enqueued.
            AdRequestTracker tracker = new AdRequestTracker(callback,
                    AdRequestTracker::report, AdRequestTracker.IGNORED_KEYS);
            tracker.markStart();

            HttpClient client = AppServices.getHttpClient();
            AdKeys request = new AdKeys(manager.getCookieManager(), requestUrl, tracker, HttpClient.RequestConfig.HttpMethod.GET);
            ((Dispatcher) client).enqueue(request);
        });
    }

    /**
     * Fetches the configuration.
     *
     * @param callback {@link OnResultCallback} that will receive the {@code String} config.
     */
    public void fetchConfig(OnResultCallback<String> callback) {
        // Unlike fetch, only the shared client parameters are added, and the callback receives the
        // response directly with no tracker.
        final Uri.Builder uriBuilder = Uri.parse(CONFIG_URL).buildUpon();

        manager.subscribeAdInfo(question -> {
            appendParams(uriBuilder, buildParams(question));

            String url = uriBuilder.build().toString();
            HttpClient client = AppServices.getHttpClient();
            AdKeys request = new AdKeys(manager.getCookieManager(), url, callback, HttpClient.RequestConfig.HttpMethod.GET);
            ((Dispatcher) client).enqueue(request);
        });
    }
}
