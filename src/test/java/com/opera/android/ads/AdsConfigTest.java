package com.opera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.ads.NativeAd;
import com.opera.android.MiniActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unnamed.AdPlacement;
import unnamed.AdsManager3;
import unnamed.AppServices;
import unnamed.FacebookNativeAd;
import unnamed.ItemTracker;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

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
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void serveTheAdsConfig() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/configs/generate", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = CONFIG.getBytes(StandardCharsets.UTF_8);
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
    static void startOnline(BooleanSupplier until) throws Exception {
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        runUntil(60, until);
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
                && !((AdsManager3) AppServices.telemetryEngine).pendingAds.items.isEmpty());

        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"supportedSpaceNames\""));
        assertEquals("cfg-1", AppServices.getNavigationStore().getConfigVersion());
        assertTrue(AppServices.getPreferences(PrefCategory.ADS_CONFIG_STORAGE).getString("config", "")
                .contains("fb-main"));
        // The main feed's placement was asked for ads: the one the network had is in the cache,
        // and the second ask, which the network could not fill, waits out its backoff.
        ItemTracker cache = ((AdsManager3) AppServices.getNavigationStore()).pendingAds;
        assertEquals(1, cache.items.size());
        assertEquals("Fresh coffee", ((FacebookNativeAd) cache.items.get(0)).headline);
        assertTrue(ItemTracker.containsLabel(AdPlacement.MAIN_FEED, cache.items.get(0)));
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
