/*
 * Builds a JSON request describing the client, the OS and earlier ad feedback, and posts it to the
 * ads config server. fetch waits for request parameters from the AdRequestManager. fetchConfig
 * then rotates the feedback snapshots, assembles the maps from buildClientInfo and buildOsInfo,
 * and submits a ConfigNetworkRequest to the shared HTTP dispatcher. The coldStart flag goes out
 * with each request and turns false once a response is handled. A failure marks the feedback store
 * as unsynced; a handled response marks it synced.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.opera.android.browser.UserAgent;

import java.io.IOException;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigFetcher {
    /**
     * System property naming the ads config server, e.g. "http://127.0.0.1:8080"; runs and tests
     * point it at a server on this machine. Left unset, there is no config URL and no config is
     * asked for.
     */
    public static final String SERVER_SETTING = "ads.config.server";

    public final AdRequestManager networkInfo;
    /**
     * True until a config response reaches handleResponse, which clears it through the onComplete
     * lambda passed to the request.
     */
    public boolean coldStart = true;
    public final FeedbackStore feedbackStore;
    public final String configUrl;
    public final ProviderSource providerChecker;

    public ConfigFetcher(AdRequestManager networkInfo, FeedbackStore feedbackStore, ProviderSource providerChecker) {
        this.networkInfo = networkInfo;
        this.feedbackStore = feedbackStore;
        String server = System.getProperty(SERVER_SETTING);
        AdRequestManager.identity(server);
        configUrl = server == null ? null : new StringBuilder()
                .append(server)
                .append("/v1/configs/generate")
                .toString();
        this.providerChecker = providerChecker;
    }

    /**
     * Reports every FeedOffset name and every AdPlacement key as supported. Providers are listed
     * by source name, but only those the provider checker reports enabled when called with false.
     */
    public final Map<String, Object> buildClientInfo(ClientParams clientParams) {
        Map<String, Object> clientInfo = new HashMap<>();

        Collection<FeedOffset> feedOffsetCollection = Arrays.asList(FeedOffset.values());
        List<String> featureNames = new ArrayList<>(feedOffsetCollection.size());
        for (FeedOffset offset : feedOffsetCollection) {
            featureNames.add(offset.name());
        }
        clientInfo.put("supportedFeatures", featureNames);
        clientInfo.put("channelId", clientParams.channelId);

        clientInfo.put("hashedOperaId", clientParams.hashedOperaId);

        clientInfo.put("installationTimestamp", clientParams.installationTimestamp);

        clientInfo.put("packageName", clientParams.packageName);

        boolean personalizationEnabled = LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled();
        clientInfo.put("personalizationEnabled", personalizationEnabled);
        // The advertising id is sent only when personalized ads are enabled; otherwise the key is
        // absent from the map.
        if (personalizationEnabled) {
            clientInfo.put("advertisingId", clientParams.advertisingId);
        }

        List<String> supportedProviders = new ArrayList<>(AdProvider.values().length);
        for (AdProvider provider : AdProvider.values()) {
            if (providerChecker.isProviderEnabled(provider, false)) {
                supportedProviders.add(provider.sourceName);
            }
        }

        clientInfo.put("supportedProviders", supportedProviders);

        Collection<AdPlacement> spaceCollection = Arrays.asList(AdPlacement.values());
        List<String> spaceNames = new ArrayList<>(spaceCollection.size());

        for (AdPlacement space : spaceCollection) {
            spaceNames.add(space.key);
        }
        clientInfo.put("supportedSpaceNames", spaceNames);

        clientInfo.put("version", clientParams.appVersion);

        clientInfo.put("versionCode", clientParams.versionCode);

        // Country code is left out when null or empty. It is upper-cased with a fixed US locale so
        // the result does not depend on the device locale, e.g. "de" becomes "DE".
        if (!TextUtils.isEmpty(clientParams.countryCode)) {
            clientInfo.put("countryCode", clientParams.countryCode.toUpperCase(Locale.US));
        }

        return clientInfo;
    }

    /**
     * Fetches the config from configUrl once the request parameters are known.
     */
    public void fetch(OnResultCallback<String> callback) {
        if (configUrl == null) {
            return;
        }
        // No request is built here; fetchConfig runs inside the callback, once the manager
        // supplies client params.
        networkInfo.subscribeAdInfo(params -> fetchConfig(callback, configUrl, params));
    }

    public void fetchConfig(OnResultCallback<String> callback, String url, ClientParams clientParams) {
        // Rotate snapshots: the current feedback becomes the one reported with this request.
        feedbackStore.previous = feedbackStore.current;
        // The new current snapshot is built from the store and saved before the request goes out,
        // so the rotated pair is persisted even if the request fails.
        feedbackStore.current = new FeedbackSnapshot(feedbackStore);
        feedbackStore.save();

        // The feedback reported is the snapshot just moved out of current, not the freshly created
        // one.
        FeedbackSnapshot previousFeedback = feedbackStore.previous;

        Map<String, Object> osInfo = new HashMap<>(buildOsInfo(clientParams));
        osInfo.put("connectionType", AdRequestManager.getConnectionType());

        Map<String, Object> clientInfo = new HashMap<>(buildClientInfo(clientParams));
        String abGroup = AbTesting.getInstance().getGroupName();
        // A missing A/B group is sent as an empty string rather than left out.
        clientInfo.put("abGroup", abGroup == null ? "" : abGroup);

        Map<String, Object> requestData = new HashMap();;
        requestData.put("coldStart", coldStart);
        requestData.put("clientInfo", clientInfo);
        requestData.put("osInfo", osInfo);
        requestData.put("placementFeedbacks", previousFeedback.getPlacementFeedbacks());
        requestData.put("spaceFeedbacks", previousFeedback.getSpaceFeedbacks());

        String requestBody = new JsonSerializer().serialize(requestData);

        ConfigResultHandler resultHandler = new ConfigResultHandler(callback, ConfigResultHandler::parseResult, ConfigResultHandler.defaultValue);
        resultHandler.retain();
        resultHandler.retain();

        // The lambda sets coldStart to false from handleResponse, so later requests report a warm
        // start. A failed request leaves the flag as it was.
        ConfigNetworkRequest request = new ConfigNetworkRequest(networkInfo.getCookieManager(), url, resultHandler, requestBody, feedbackStore, previousFeedback, () -> coldStart = false);

        ((Dispatcher) AppServices.getHttpClient()).submit(request);
    }

    /**
     * Reports the OS type upper-cased with the US locale and the OS version. Free and total memory
     * in bytes from ActivityManager.MemoryInfo are added only when the activity service is
     * available.
     */
    public final Map<String, Object> buildOsInfo(ClientParams clientParams) {
        Map<String, Object> osInfo = new HashMap<>();

        osInfo.put("type", clientParams.osType.toUpperCase(Locale.US));
        osInfo.put("version", clientParams.osVersion);
        Context context = AppServices.appContext;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService can return null, in which case both memory keys are simply omitted.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
            osInfo.put("freeMemoryInBytes", memoryInfo.availMem);
            osInfo.put("totalMemoryInBytes", memoryInfo.totalMem);
        }

        return osInfo;
    }

    /**
     * A POST carrying the serialized request body; it records sync state in the feedback store as
     * the request fails or succeeds.
     */
    public static class ConfigNetworkRequest extends StringResponseRequest {

        public final String requestBody;
        public final FeedbackSnapshot feedback;
        public final FeedbackStore feedbackSink;
        public final Runnable onComplete;

        public ConfigNetworkRequest(CookieManager cookieManager, String url, OnResultCallback<String> callback, String requestBody, FeedbackStore feedbackSink, FeedbackSnapshot feedback, Runnable onComplete) {
            super(cookieManager, url, callback, HttpClient.RequestConfig.HttpMethod.POST);
            this.requestBody = requestBody;
            this.feedback = feedback;
            this.feedbackSink = feedbackSink;
            this.onComplete = onComplete;
        }

        @Override
        public void addHeaders(RequestHeaders headers) {
            super.addHeaders(headers);
            headers.setHeader("content-type", "application/json; charset=UTF-8");

            headers.setHeader("user-agent", UserAgent.getUserAgent());

            // The JSON body is attached through the headers object, after the content type and
            // user agent are set.
            headers.setBody(requestBody);
        }

        @Override
        public void onFailure(boolean retriable, String errorInfo) {
            feedbackSink.setSynced(false);
            android.util.Log.w(StringResponseRequest.TAG, errorInfo);
        }

        @Override
        public boolean handleResponse(HttpResponse response) throws IOException {
            // onComplete runs and feedback is marked synced before the base class reads the
            // response, so both take effect even if super.handleResponse throws.
            onComplete.run();
            feedbackSink.setSynced(true);

            super.handleResponse(response);

            // Reports the response as handled whatever the base class did with it.
            return true;
        }
    }
}
