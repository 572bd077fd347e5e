package com.opera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unnamed.AdAvailability;
import unnamed.AdDotTracker;
import unnamed.AdPlacement;
import unnamed.FullAdsManager;
import unnamed.AppServices;
import unnamed.FacebookNativeAd;
import unnamed.ItemTracker;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;
import unnamed.PushChannel;
import unnamed.RecommendedSettings;

/**
 * The ads config server is served on loopback (the ads.config.server setting); the app asks it for
 * its config at the start, keeps the config and has the providers it names load ads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsConfigTest {
    /** One Audience Network placement for the main feed, and a main feed space with slots. */
    public static final String CONFIG = "{\"accessId\":\"cfg-1\",\"clientParams\":{"
            + "\"requestParams\":{\"backOffInitialIntervalInMillis\":60000,\"backOffMaxIntervalInMillis\":600000,"
            + "\"backOffMultiplier\":2,\"maxCachedAdCount\":2,\"maxConcurrentRequestCount\":1},"
            + "\"validityParams\":{\"maxOpportunityCount\":5,\"maxTimeInMillis\":3600000},"
            + "\"generalParams\":{\"ipCountry\":\"NO\",\"serverAbGroup\":\"g1\"},"
            + "\"slotParams\":{\"minTimeToReplaceOutOfScreenAdInMillis\":1000}},"
            + "\"providers\":[{\"providerType\":\"facebook\"}],"
            + "\"placements\":[{\"type\":\"pinkypiesdkpinkypie\",\"provider\":\"facebook\",\"averageEcpmInUsd\":1.5,"
            + "\"ecpmModifierInUsd\":0,\"id\":7,\"key\":\"fb-main\",\"targetedSpaceNames\":[\"MAIN_FEED\"]}],"
            + "\"spaces\":[{\"name\":\"MAIN_FEED\",\"slotStyle\":\"big\",\"distanceBetweenSlots\":4,\"firstSlotAtPosition\":2}]}";

    private HttpServer server;
    /** The config the server answers. */
    private String config = CONFIG;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** The ad tracking server (its setting is read once, so it serves the whole class): the reports it got. */
    static final List<String> reports = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void serveTheTracking() throws Exception {
        HttpServer tracking = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracking.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        tracking.start();
        System.setProperty(AdDotTracker.SERVER_SETTING, "http://127.0.0.1:" + tracking.getAddress().getPort());
    }

    @Before
    public void serveTheAdsConfig() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/configs/generate", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("ads.config.server", "http://127.0.0.1:" + server.getAddress().getPort());
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("ads.config.server");
        AppServices.telemetryEngine = null;
    }

    /** Starts the app with the network up and lets it run (a minute of its clock at least) until the condition holds. */
    static MiniActivity startOnline(BooleanSupplier until) throws Exception {
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        runUntil(60, until);
        return activity;
    }

    /**
     * Lets the app's clock run at least the given seconds, then on until the condition holds (the
     * servers answer on their own threads, so real time passes too), for a minute of real time
     * at most.
     */
    static void runUntil(int seconds, BooleanSupplier until) throws Exception {
        for (int i = 0; i < seconds || (!until.getAsBoolean() && i < seconds + 600); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(i < seconds ? 20 : 100);
        }
    }

    @Test
    public void theConfigIsFetchedAtTheStartKeptAndItsProviderLoadsAnAd() throws Exception {
        Map<String, String> ad = new HashMap<>();
        ad.put("headline", "Fresh coffee");
        ad.put("advertiser", "Beans Inc");
        ad.put("id", "ad-1");
        NativeAd.fill("fb-main", ad);

        startOnline(() -> AppServices.telemetryEngine != null
                && !((FullAdsManager) AppServices.telemetryEngine).pendingAds.items.isEmpty());

        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"supportedSpaceNames\""));
        assertEquals("cfg-1", AppServices.getNavigationStore().getConfigVersion());
        assertTrue(AppServices.getPreferences(PrefCategory.ADS_CONFIG_STORAGE).getString("config", "")
                .contains("fb-main"));
        // The main feed's placement was asked for ads: the one the network had is in the cache,
        // and the second ask, which the network could not fill, waits out its backoff.
        ItemTracker cache = ((FullAdsManager) AppServices.getNavigationStore()).pendingAds;
        assertEquals(1, cache.items.size());
        assertEquals("Fresh coffee", ((FacebookNativeAd) cache.items.get(0)).headline);
        assertTrue(ItemTracker.containsLabel(AdPlacement.MAIN_FEED, cache.items.get(0)));
    }

    /**
     * With an interstitial placement in the config and fullscreen ads on in the pushed recommended
     * settings, a link tapped on a page shows the network's interstitial on the way to the link's
     * page; the day's count of interstitials shown goes up, and its impression is reported with the
     * placement's eCPM.
     */
    @Test
    public void aLinkTappedOnAPageShowsTheInterstitial() throws Exception {
        config = CONFIG.replace("\"fb-main\",\"targetedSpaceNames\":[\"MAIN_FEED\"]",
                        "\"fb-inter\",\"targetedSpaceNames\":[\"INTERSTITIAL\"]")
                .replace("{\"name\":\"MAIN_FEED\",\"slotStyle\":\"big\",\"distanceBetweenSlots\":4,\"firstSlotAtPosition\":2}",
                        "{\"name\":\"INTERSTITIAL\",\"slotStyle\":\"big\",\"maxCountPerDay\":3,\"minIntervalInMinutes\":60,"
                                + "\"domainKeywordBlacklist\":[],\"partnerDomainKeywordBlacklist\":[]}");
        Map<String, String> ad = new HashMap<>();
        ad.put("id", "inter-1");
        InterstitialAd.fill("fb-inter", ad);
        RecommendedSettings.getInstance().awaitLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        // Fullscreen ads on (feature 8192).
        ByteArrayOutputStream settings = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(settings);
        out.writeInt(8192);
        out.writeBoolean(false);
        out.writeShort(-1);
        out.writeShort(-1);
        DynamicContentManager.newContent(PushChannel.RECOMMENDED_SETTINGS.channelId, 1, settings.toByteArray());
        MiniActivity activity = startOnline(() -> AppServices.telemetryEngine != null
                && !((FullAdsManager) AppServices.telemetryEngine).pendingAds.items.isEmpty());
        FullAdsManager ads = (FullAdsManager) AppServices.getNavigationStore();
        assertEquals(AdAvailability.AVAILABLE, ads.interstitialProvider.getAvailability());

        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        String page = "http://127.0.0.1:1/page";
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(page);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession()).webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        // The link on the page, tapped.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:1/next");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ads.pendingAds.items.isEmpty());
        assertEquals(1, ads.interstitialProvider.state.store.getCount());
        assertEquals(AdAvailability.TEMPORARY_BLOCKED, ads.interstitialProvider.getAvailability());
        runUntil(0, () -> !reports.isEmpty());
        assertTrue(reports.toString(), !reports.isEmpty() && reports.get(0).startsWith("/impression?")
                && reports.get(0).contains("ecpmInUsd=1.5"));
    }

    @Test
    public void aStoredConfigThatIsStillFreshIsUsedWithoutAsking() throws Exception {
        AppServices.getPreferences(PrefCategory.ADS_CONFIG_STORAGE).edit()
                .putString("config", CONFIG.replace("cfg-1", "cfg-stored"))
                .putLong("timestamp", AppServices.clock.currentTime()).commit();

        startOnline(() -> AppServices.telemetryEngine != null
                && AppServices.telemetryEngine.getConfigVersion() != null);

        assertEquals(0, requests.size());
        assertEquals("cfg-stored", AppServices.getNavigationStore().getConfigVersion());
    }
}
