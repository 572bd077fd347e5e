/*
 * Gathers device, install and client details into a replayed ClientParams stream and a replayed
 * bidder-token stream. Both streams are started in the constructor and feed the ad server
 * requests, ad searches and event reports below. Each request or report method subscribes to them
 * and only builds or logs once the needed values have arrived. It then hands the work to the
 * shared HTTP client or event tracker, together with a cookie manager over a persistent store.
 * Country comes from the parameters, with fallbacks to the network country or a weighted vote over
 * country signals. Ads can also be shown directly, through a small web-view queue or a display
 * request.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.ads.BidderTokenProvider;
import com.google.android.gms.common.GoogleApiAvailability;
import com.opera.android.browser.obml.Reksio;
import com.opera.android.loc.Localize;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdRequestManager {

    /**
     * Three seconds, 3000 ms, handed to the persistent cookie store when the cookie manager is
     * built.
     */
    public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(3);
    public final AppExecutors config;
    /**
     * Builds a java.net.CookieManager over a persistent store named AdsCookies. The policy is
     * passed as null, so CookieManager falls back to its default policy, which accepts cookies
     * only from the original server.
     */
    public final LazyTask<CookieManager> cookieManagerProvider = new LazyTask<CookieManager>() {
        @Override
        public CookieManager compute() {
            MainThreadUtils.initialize();
            PersistentCookieStore store = new
                    PersistentCookieStore("AdsCookies", AppServices.appContext, timeoutMillis);
            return new CookieManager(store, null);
        }
    };

    /**
     * Base URL that sendAdRequest and searchAds parse and extend with their own paths and query
     * parameters.
     */
    public static final LazyTask<String> apiBaseUrl = new LazyTask<String>() {
        @Override
        public String compute() {
            identity("https://adserver.example");
            return "https://adserver.example";
        }
    };

    /**
     * The event tracker is built from cookieManagerProvider, so logged events and ad requests go
     * through the same cookie store.
     */
    public final LazyTask<AdDotTracker> adsClientProvider = new LazyTask<AdDotTracker>() {
        @Override
        public AdDotTracker compute() {
            MainThreadUtils.initialize();
            return new AdDotTracker(cookieManagerProvider.get());
        }
    };

    /**
     * Replays the combined ClientParams to every subscriber. It stays empty until the device,
     * token and advertising-id sources have each emitted at least once.
     */
    public final Observable<ClientParams> adInfoSource;

    /**
     * Replays the bidder token, which is fetched once when the constructor connects the stream.
     */
    public final Observable<String> bidderTokenSource;

    public final LocationTracker locationTracker;

    /**
     * Both streams are connected here, so gathering starts at construction in the background
     * rather than on first use. FeatureFlags is initialised first, before any source is built.
     */
    public AdRequestManager(AppExecutors config) {
        this.config = config;
        FeatureFlags.init(AppServices.appContext);
        // Device details are read on the executor supplied by the caller, while token inputs and
        // the bidder token use the shared io scheduler.
        io.reactivex.Scheduler networkScheduler = Schedulers.from(config.background);
        io.reactivex.Scheduler ioScheduler = Schedulers.io();
        Observable<DeviceParams> deviceSource = Observable.<DeviceParams>create(emitter -> {
            Context context = AppServices.appContext;
            boolean hasFacebook = PackageUtils.isFacebookInstalled() ||
                    PackageUtils.isMessengerInstalled() ||
                    PackageUtils.isFacebookLiteInstalled();

            PackageInfo packageInfo = PackageUtils.getPackageInfo(context);
            int packageIntVersion = PackageUtils.getVersionCode(packageInfo);
            long installTime = packageInfo.firstInstallTime;

            // Play services count only when the availability check returns 0, which is
            // ConnectionResult.SUCCESS, and the Play store is also installed. Install time stays
            // in milliseconds here and is converted later.
            DeviceParams deviceParams = new DeviceParams(context.getPackageName(),
                    Build.MANUFACTURER, Build.MODEL,
                    PackageUtils.getInstallerPackage(),
                    AppServices.getActivityManager().getMemoryClass(),
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0 &&
                            PackageUtils.isGooglePlayInstalled(),
                    hasFacebook,
                    DeviceUtils.normalizeLanguage(Localize.defaultLocale),
                    packageIntVersion, installTime,
                    AppServices.getSettingsManager().getInstallationId(), PackageUtils.getCertificateHash());
            // Emits a single value and never completes, so combineLatest gets exactly one device
            // entry from this source.
            emitter.onNext(deviceParams);
        }).subscribeOn(networkScheduler);

        // Token inputs are gathered inside a SessionTracker task, so they are emitted only when
        // that task runs.
        Observable<TokenInputs> tokenSource = Observable.<TokenInputs>create(emitter -> {
            // The device id is read on the io thread before scheduling and captured into the task,
            // while the other inputs are read when the task runs.
            String advertisingId = PlatformClientInfo.getDeviceId2();
            SessionTracker.schedule(() -> {
                String deviceHash = getDeviceHash();
                String channelId = BrandingLoader.getChannelId();
                String abGroup = AbTesting.getInstance().getGroupName();
                String operatorCountry = getDominantCountry();
                TokenInputs inputs = new TokenInputs(operatorCountry,
                        advertisingId, deviceHash, channelId, abGroup);
                emitter.onNext(inputs);
            }, 2097424);
        }).subscribeOn(ioScheduler);

        // The advertising id known at subscribe time, empty while it has not resolved, so the
        // parameters never wait for it.
        Observable<Maybe<String>> advertisingId =
                Observable.fromCallable(() -> new Maybe<>(PlatformClientInfo.getAdvertisingId()));

        // combineLatest waits until all three sources have emitted. With each emitting once, it
        // produces a single ClientParams, which replay caches for every later subscriber.
        ConnectableObservable<ClientParams> combined = Observable.combineLatest(deviceSource,
                tokenSource, advertisingId, ClientParams::new)
                .observeOn(ioScheduler).replay();
        // Connecting now subscribes upstream at once; without it nothing would be gathered until a
        // connect call elsewhere.
        combined.connect();
        adInfoSource = combined;

        Observable<String> tokenProvider = Observable.create(emitter -> {
            String bidderToken = BidderTokenProvider.getBidderToken(AppServices.appContext);
            emitter.onNext(bidderToken);
        });

        // The token is fetched and delivered on the io scheduler, and the replay hands the same
        // value to each later request.
        ConnectableObservable<String> bidderToken = tokenProvider.subscribeOn(ioScheduler)
                .observeOn(ioScheduler).replay();
        bidderToken.connect();
        bidderTokenSource = bidderToken;

        // The data connector is created lazily and shared through AppServices, and the location
        // tracker reads its source.
        if (AppServices.dataConnector == null) {
            AppServices.dataConnector =
                    new DataConnector(AppServices.getLoader());
        }
        // The retry count from the mini settings configures the location tracker that searchAds
        // later reads.
        int retryCount = MiniSettingsConfig.getInstance().getSettings().retryCount;
        locationTracker =
                new LocationTracker(retryCount,
                        AppServices.dataConnector.getSource());
    }

    /**
     * Sums the weight of every country signal per sourceId and returns the id with the highest
     * total, or an empty string when there are no signals. For example, Location (5) for one id
     * against MobileNetwork (3) plus SimCard (1) for another gives 5 against 4, so the first id
     * wins.
     */
    public static String getDominantCountry() {
        List<SignalSource> logs = AppServices.getLoader().getCountrySources();
        HashMap<String, Integer> votesMap = new HashMap<>();
        for (SignalSource log : logs) {
            int weight = votesMap.containsKey(log.sourceId) ?
                    votesMap.get(log.sourceId) : 0;
            // Signal types absent from signalWeights add 0 but still create an entry for their id,
            // so such an id can win when it is the only one.
            int cost = signalWeights.containsKey(log.signalType) ?
                    signalWeights.get(log.signalType) : 0;
            int newWeight = weight + cost;
            String country = log.sourceId;
            votesMap.put(country, newWeight);
        }

        String result = "";
        if (!votesMap.isEmpty()) {
            // On equal totals Collections.max keeps the first maximal entry it meets, so the
            // winner then depends on HashMap iteration order.
            Map.Entry<String, Integer> resultEntry =
                    Collections.max(votesMap.entrySet(),
                            (o1, o2) -> Integer.compare(o1.getValue(), o2.getValue()));
            result = resultEntry.getKey();
        }
        return result;
    }
    /**
     * Hashes the renderer's cookie client value with CoroutineUtils.hash and encodes the bytes to
     * a string; the result becomes the deviceHash of the token inputs.
     */
    public static String getDeviceHash() {
        byte[] hash =
                CoroutineUtils.hash(Reksio.RendererSettings.getCookieClient());
        return CoroutineUtils.encode(hash);
    }
    public static String identity(String s) {
        return s;
    }
    /**
     * For each Signal we have an assigned weight.
     * When computing vote for each country found in the signal set, we have to sum weights
     * for each of existing signals per country.
     */
    public static final Map<SignalSource.SignalType, Integer> signalWeights = new HashMap<>();

    static {
        signalWeights.put(SignalSource.SignalType.Location, 5);
        signalWeights.put(SignalSource.SignalType.MobileNetwork, 3);
        signalWeights.put(SignalSource.SignalType.SimCard, 1);
        signalWeights.put(SignalSource.SignalType.PhoneSettings, 1);
        signalWeights.put(SignalSource.SignalType.OutdatedLocation, 1);
        // Roaming signals weigh 0, so they create an entry for their id but add nothing to its
        // total.
        signalWeights.put(SignalSource.SignalType.SimCardRoaming, 0);
    }

    /**
     * The mobile network's country; may return null. The conditional returns the same value either
     * way.
     */
    public static String getOperatorCountry() {
        String countryCode = AppServices.getTelephonyManager().getNetworkCountryIso();
        return countryCode == null ? null : countryCode;
    }

    /**
     * WIFI and 2G/3G/4G keep their names, and anything else maps to UNKNOWN.
     */
    public static String getConnectionType() {
        // Used for the connectionType field of searchAds; sendAdRequest encodes the same kinds as
        // numbers.
        DownloadPrefs.NetworkStateEvent state = AppServices.getNetworkState();
        NetworkKind type = state.getNetworkKind();
        switch (type) {
            case WIFI:
                return "WIFI";
            case CELLULAR_2G:
                return "CELLULAR_2G";
            case CELLULAR_3G:
                return "CELLULAR_3G";
            case CELLULAR_4G:
                return "CELLULAR_4G";
            default:
                // Unknown.
                return "UNKNOWN";
        }
    }

    public CookieManager getCookieManager() {
        return cookieManagerProvider.get();
    }

    /**
     * Runs synchronously on the caller's thread with the given parameters, not the replayed ones.
     * It asks the tracker for recent delivery ids of the event type under AdProvider.GB, with a
     * count of 10 and the country chosen as in resolveCountry.
     */
    public List<String> fetchAds(AdDotTracker.EventType eventType, ClientParams inputs) {
        return adsClientProvider.get().getRecentDeliveryIds(eventType, AdProvider.GB,
                10, inputs.hashedOperaId, resolveCountry(inputs),
                inputs.language, inputs.deviceHash);
    }

    /**
     * Returns the session id of the active news source. Ordinal 1 reads the second value of the
     * client session, and ordinal 2 reads the feed user id. Any other ordinal, or a null session
     * or identity, falls through to an empty string.
     */
    public static String getNetworkSessionId()
    {
        switch (LeanplumManager.getNewsSourceTracker().getActiveSource().ordinal()) {
            case 1:
                StringPair clientSession = DiscoverFeed.getClientSession();
                if (clientSession == null)
                    break;
                return clientSession.second;
            case 2:
                UserIdentity identity = FeedManager.getFeedPrefs();
                if (identity == null)
                    break;
                return identity.userId;
        }
        return "";
    }

    /**
     * The account string travels as the purchaseData argument of reportEvent.
     */
    public void reportClick(AdData data, String account) {
        reportEvent(AdDotTracker.EventType.CLICK, data, account);
    }

    public void reportClick(AdData info, AdPlacement source, long timestamp) {
        reportEvent(AdDotTracker.EventType.CLICK, info, source, timestamp);
    }

    /**
     * Fixed query parameters are added at once. The rest are appended inside the subscriber once
     * both adInfoSource and bidderTokenSource have a value, so nothing is sent before then. The
     * response goes to requestCallback through StringResponseRequest.
     */
    @SuppressLint("CheckResult")
    public void sendAdRequest(String device, String endpoint, String adStream,
                              String accessId, AdFormat format, String adTag,
                              OnResultCallback<String> requestCallback) {
        Uri.Builder uriBuilder = Uri.parse(apiBaseUrl.get()).buildUpon();
        uriBuilder.appendPath(endpoint);
        uriBuilder.appendQueryParameter("did", device);
        uriBuilder.appendQueryParameter("plckey", adStream);
        uriBuilder.appendQueryParameter("source", adTag);
        uriBuilder.appendQueryParameter("did", device);
        uriBuilder.appendQueryParameter("format", format.value);
        uriBuilder.appendQueryParameter("accessid", accessId);
        // The advertising id is read at call time, and null becomes an empty gaid value.
        String advertisingId = PlatformClientInfo.getAdvertisingId();
        uriBuilder.appendQueryParameter("gaid", advertisingId == null ? "" : advertisingId);
        // Both inputs are replayed, so a call made after they resolved proceeds at once and an
        // earlier call waits for them.
        Observable.combineLatest(adInfoSource, bidderTokenSource, TokenizedParams::new)
                .observeOn(Schedulers.io())
                .subscribe(tokenized -> {
                    CookieManager manager = cookieManagerProvider.get();
                    ClientParams info = tokenized.clientParams;
                    uriBuilder.appendQueryParameter("fbbt", tokenized.token);

                    uriBuilder.appendQueryParameter("channel", info.channelId);
                    // Unlike resolveCountry, an empty country code here falls back to the weighted
                    // signal vote rather than the network country.
                    uriBuilder.appendQueryParameter("country", TextUtils.isEmpty(info.countryCode) ?
                            getDominantCountry() : info.countryCode);
                    uriBuilder.appendQueryParameter("hasfb", String.valueOf(info.hasFacebook));
                    uriBuilder.appendQueryParameter("hasgp", String.valueOf(info.hasGooglePlay));
                    uriBuilder.appendQueryParameter("hasmytarget", String.valueOf(info.hasMyTarget));
                    uriBuilder.appendQueryParameter("hasrtb", info.hasRtb);
                    uriBuilder.appendQueryParameter("inspkgver", info.installPackageVersion);
                    uriBuilder.appendQueryParameter("insreferrer", info.installReferrer);
                    // Install time is sent in whole seconds by integer division, so 90500 ms gives
                    // 90.
                    uriBuilder.appendQueryParameter("instime",
                            String.valueOf(info.installTime / 1000));
                    uriBuilder.appendQueryParameter("language", info.language);
                    uriBuilder.appendQueryParameter("lowram", String.valueOf(info.lowRam));
                    uriBuilder.appendQueryParameter("manufacturer", info.manufacturer);
                    // Bytes become mebibytes by two integer divisions: 2147483648 gives 2048.
                    uriBuilder.appendQueryParameter("memory",
                            String.valueOf(info.totalMemory / 1024 / 1024));
                    uriBuilder.appendQueryParameter("model", info.deviceModel);
                    uriBuilder.appendQueryParameter("operator", info.operatorCode);
                    uriBuilder.appendQueryParameter("opid", info.hashedOperaId);
                    uriBuilder.appendQueryParameter("os", info.osName);
                    uriBuilder.appendQueryParameter("osintver", String.valueOf(info.osIntVersion));
                    uriBuilder.appendQueryParameter("osver", info.osVersion);
                    uriBuilder.appendQueryParameter("pkgintver",
                            String.valueOf(info.packageIntVersion));
                    uriBuilder.appendQueryParameter("pkgver", info.packageVersion);
                    uriBuilder.appendQueryParameter("pkgname", info.packageName);
                    uriBuilder.appendQueryParameter("nsid", getNetworkSessionId());

                    DownloadPrefs.NetworkStateEvent networkState = AppServices.getNetworkState();
                    NetworkKind type = networkState.getNetworkKind();
                    // The same mapping as getConnectionType, encoded as 1 to 4 with 0 for
                    // unknown. Keep the two in step.
                    int netType = 0;
                    switch (type) {
                        case WIFI:
                            netType = 1;
                            break;
                        case CELLULAR_2G:
                            netType = 2;
                            break;
                        case CELLULAR_3G:
                            netType = 3;
                            break;
                        case CELLULAR_4G:
                            netType = 4;
                            break;
                        default:
                            // Unknown.
                            netType = 0;
                            break;
                    }
                    uriBuilder.appendQueryParameter("net", String.valueOf(netType));


                    uriBuilder.appendQueryParameter("adpos0", "true");
                    uriBuilder.appendQueryParameter("features", BrowserUtils.getObmlVersion());
                    // The network country is added only when it is non-empty; a null or empty
                    // value leaves the parameter out entirely.
                    String ipCountry = getOperatorCountry();
                    if (!TextUtils.isEmpty(ipCountry)) {
                        uriBuilder.appendQueryParameter("ip_country", ipCountry);
                    }

                    AbTesting abTest = AbTesting.getInstance();
                    String abGroup = abTest.getGroupName();
                    // A null test group is sent as an empty value rather than left out.
                    uriBuilder.appendQueryParameter("abgroup", abGroup == null ? "" : abGroup);
                    String url = uriBuilder.build().toString();
                    // The request carries the manager from cookieManagerProvider, so its cookies
                    // go through the AdsCookies store.
                    AppServices.getHttpClient()
                            .enqueue(new StringResponseRequest(manager, url,
                                    requestCallback,
                                    HttpClient.RequestConfig.HttpMethod.GET));
                });
    }

    // No bid server is known yet: the request is not sent and the callback never hears back.
    public void requestBids(String placementId, String requestId, String adUnitId, String bidSource,
                            BidListener listener, String sourceName, OnResultCallback<String> callback) {
    }

    /**
     * Uses the country code from the parameters, else the network country, else an empty string,
     * so the result is never null.
     */
    public final String resolveCountry(ClientParams info) {
        String country;
        if (TextUtils.isEmpty(info.countryCode)) {
            country = getOperatorCountry();
            if (country == null) {
                country = "";
            }
        } else {
            country = info.countryCode;
        }
        return country;
    }

    /**
     * The URL is the base plus /v1/dps/, then the device, ads and search segments. Once
     * adInfoSource has a value, it is paired with the tracker's location, turned into a field map,
     * serialized to JSON and sent through AdSearchRequest.
     */
    @SuppressLint("CheckResult")
    public void searchAds(String device, String adStream, AdRequestTarget target, int adCount,
                          OnResultCallback<String> requestCallback) {
        Uri.Builder uriBuilder = Uri.parse(apiBaseUrl.get() + "/v1/dps/").buildUpon();
        uriBuilder.appendPath(device).appendPath("ads").appendPath("search");
        // The location is read when the parameters arrive, not when searchAds is called, so a late
        // call sees a newer position.
        adInfoSource.map(params -> new SearchInput(params,
                locationTracker.getLocation()))
                .observeOn(Schedulers.io())
                .subscribe(input -> {
                    CookieManager manager = cookieManagerProvider.get();
                    Map<String, Object> fields = new HashMap<>();
                    ClientParams params = input.params;
                    LocationTracker.Location location = input.location;
                    boolean placementPersonalizationEnabled =
                            BuilderUtil.isFeatureEnabled();
                    fields.put("adCount", adCount);
                    // The advertising id is sent only when personalization is enabled, and as an
                    // empty string otherwise; the same flag is sent as personalizationEnabled.
                    fields.put("advertisingId", placementPersonalizationEnabled ?
                            PlatformClientInfo.getAdvertisingId() : "");
                    fields.put("androidId", null);
                    fields.put("appPackageName", params.packageName);
                    fields.put("appVersion", params.packageVersion);
                    List<String> services = new ArrayList<>();
                    // Service availability is checked again here rather than taken from the
                    // parameters, so it reflects the state at send time.
                    boolean hasGooglePlayServices = GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(AppServices.appContext) == 0 &&
                            PackageUtils.isGooglePlayInstalled();
                    if (hasGooglePlayServices)
                        services.add("GOOGLE_PLAY");
                    boolean hasFacebookAppInstalled =
                            PackageUtils.isFacebookInstalled() ||
                                    PackageUtils.isMessengerInstalled() ||
                                    PackageUtils.isFacebookLiteInstalled();
                    if (hasFacebookAppInstalled)
                        services.add("FACEBOOK");
                    fields.put("availableServices", services);

                    fields.put("channelId", params.channelId);
                    fields.put("connectionType", getConnectionType());
                    String countryCode = params.countryCode;
                    // An empty code falls back to getOperatorCountry, which can put null into the
                    // map.
                    fields.put("countryCode", TextUtils.isEmpty(countryCode) ?
                            getOperatorCountry() : countryCode);

                    fields.put("deviceModel", params.deviceModel);
                    fields.put("deviceType", DeviceUtils.isTabletLayout() ?
                            "TABLET" : "PHONE");
                    fields.put("deviceVendor", Build.MANUFACTURER);
                    fields.put("hashedImei", params.hashedImei);
                    fields.put("hashedOperaId", params.hashedOperaId);
                    fields.put("languageCode", params.language);

                    fields.put("operatorCode", params.operatorCode);
                    fields.put("osType", "ANDROID");
                    fields.put("osVersion", params.osVersion);
                    fields.put("personalizationEnabled", placementPersonalizationEnabled);

                    fields.put("placementKey", adStream);
                    fields.put("screenWidth", String.valueOf(DeviceUtils.getScreenWidth()));
                    fields.put("screenHeight", String.valueOf(DeviceUtils.getScreenHeight()));
                    // Locale.US keeps upper-casing independent of the device locale, where for
                    // example Turkish rules would change the letter i.
                    fields.put("slotStyle", target.name.toUpperCase(Locale.US));

                    // Latitude, longitude and timestamp are all left out when no location is
                    // known.
                    if (location != null) {
                        fields.put("latitude", location.latitude);
                        fields.put("longitude", input.location.longitude);
                        fields.put("positionTimestamp", input.location.timestamp);
                    }

                    JsonSerializer serializer = new JsonSerializer();
                    String json = serializer.serialize(fields);
                    String url = uriBuilder.build().toString();
                    AppServices.getHttpClient()
                            .enqueue(new AdSearchRequest(manager, url, requestCallback, json));
                });
    }

    /**
     * A delay of zero or less shows the ad at once on the calling thread. Otherwise display is
     * posted through MainThreadUtils.postDelayed with that delay.
     */
    public void showAdDelayed(String accessId, DisplayListener listener, DisplayMode displayMode,
                              int delay) {
        if (delay <= 0) {
            displayAd(accessId, listener, displayMode);
        } else {
            MainThreadUtils.postDelayed(() -> displayAd(accessId, listener, displayMode), delay);
        }
    }

    /**
     * info.request must be a ReportableRequest, or the cast throws ClassCastException right away,
     * before anything is subscribed. The log call then waits for adInfoSource and runs on the io
     * scheduler.
     */
    @SuppressLint("CheckResult")
    public final void reportEvent(AdDotTracker.EventType eventType, AdData info, String purchaseData) {
        ReportableRequest request = (ReportableRequest) info.request;
        String advertisingId = info.adId;
        adInfoSource.observeOn(Schedulers.io()).subscribe(
                (params)
                        -> {
                    adsClientProvider.get().logEvent(eventType, advertisingId,
                            request,
                            request.adUnitId, request.slotId,
                            purchaseData, params.hashedOperaId, resolveCountry(params),
                            params.language, params.deviceHash);
                });
    }

    /**
     * info.revenue must be a RevenueInfo for the cast to pass. The timestamp and placement go to
     * logEventWithRevenue unchanged once the parameters are available.
     */
    @SuppressLint("CheckResult")
    public final void reportEvent(AdDotTracker.EventType eventType, AdData info,
                             AdPlacement source, long timestamp) {
        String advertisingId = info.adId;
        RevenueInfo revenueInfo = (RevenueInfo) info.revenue;
        CachedRequest request = info.request;
        adInfoSource.observeOn(Schedulers.io()).subscribe(
                (params) -> {
                    adsClientProvider.get().logEventWithRevenue(eventType, advertisingId,
                            request,
                            timestamp, source, revenueInfo,
                            params.hashedOperaId, resolveCountry(params),
                            params.language, params.deviceHash);
                });
    }

    public void reportImpression(AdData info, String purchaseData) {
        reportEvent(AdDotTracker.EventType.IMPRESSION, info, purchaseData);
    }

    public void reportImpression(AdData info, AdPlacement source, long timestamp) {
        reportEvent(AdDotTracker.EventType.IMPRESSION, info, source, timestamp);
    }

    /**
     * Delivers the replayed parameters to the callback on the io scheduler, immediately if they
     * are already cached.
     */
    @SuppressLint("CheckResult")
    public void subscribeAdInfo(OnResultCallback<ClientParams> callback) {
        adInfoSource.observeOn(Schedulers.io()).subscribe(callback::onResult);
    }

    /**
     * Web-view mode shares one WebViewAdQueue, created on first need. It starts an ad only while
     * the queue holds fewer than 3, so at size 2 the ad is enqueued and at size 3 the pair is
     * parked in pending. Other modes send a DisplayRequest with the shared cookie manager.
     */
    public final void displayAd(String accessId, DisplayListener listener, DisplayMode displayMode) {
        MainThreadUtils.initialize();
        if (displayMode == DisplayMode.WEBVIEW) {
            if (WebViewAdQueue.instance == null) {
                WebViewAdQueue.instance = new WebViewAdQueue();
            }
            WebViewAdQueue adQueue = WebViewAdQueue.instance;
            if (adQueue.size < 3) {
                adQueue.enqueue(accessId, listener);
            } else {
                adQueue.pending.add(new GenericPair<>(accessId, listener));
            }
        } else {
            AppServices.getHttpClient()
                    .enqueue(new DisplayRequest(cookieManagerProvider.get(), accessId, listener));
        }
    }
}
