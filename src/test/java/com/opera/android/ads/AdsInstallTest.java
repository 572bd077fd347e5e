package com.opera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdItemWrapper;
import unnamed.AdxLoaderFactory;
import unnamed.FullAdsManager;
import unnamed.AppServices;
import unnamed.ItemTracker;
import unnamed.LeanplumManager;

/**
 * The app's own ads come from its own ad server (the ads.server setting, served on loopback); an
 * app installed after them is reported to that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsInstallTest {
    private HttpServer server;
    private final List<String> fetches = new CopyOnWriteArrayList<>();
    private final List<String> installs = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("ads.config.server");
        System.clearProperty("ads.server");
        AppServices.telemetryEngine = null;
        // The ad SDK is set up once per process, with the application of that test.
        AdxLoaderFactory.sdkInitialized = false;
    }

    @Test
    public void anAppInstalledAfterTheOwnAdsIsReportedToTheAdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String config = AdsConfigTest.CONFIG.replace("\"provider\":\"facebook\"", "\"provider\":\"adx\"")
                .replace("\"key\":\"fb-main\"", "\"key\":\"own-main\"");
        serve("/v1/configs/generate", null, config);
        // The own ad server names the campaign the ads it gives belong to.
        serve("/api/v1/sdk_fetch", fetches, "{\"statusCode\":0,\"cxid\":\"cx-42\",\"ads\":[]}");
        serve("/api/v1/sdk_post", installs, "{}");
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ads.config.server", address);
        System.setProperty("ads.server", address);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);

        AdsConfigTest.startOnline(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("ad_config", 0).contains("cxId"));
        assertEquals(1, fetches.size());
        assertEquals("own-main", new JSONObject(fetches.get(0)).getString("channelId"));

        // The system tells that a new app was installed.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        AdsConfigTest.runUntil(0, () -> !installs.isEmpty());
        assertEquals(1, installs.size());
        assertTrue(installs.get(0), new JSONObject(installs.get(0)).getString("data").length() > 0);

        // An update of an app that was there already is not an install.
        Intent update = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        deliver(update);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, installs.size());
    }

    @Test
    public void anOwnAdIsLoadedWhenTheAnswerAlsoHoldsAnAdWithoutParts() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String config = AdsConfigTest.CONFIG.replace("\"provider\":\"facebook\"", "\"provider\":\"adx\"")
                .replace("\"key\":\"fb-main\"", "\"key\":\"own-main\"");
        serve("/v1/configs/generate", null, config);
        serve("/api/v1/sdk_fetch", fetches, "{\"statusCode\":0,\"cxid\":\"cx-42\",\"expireTimestamp\":4102444800,"
                + "\"ads\":[{\"creativeType\":\"BIG_CARD\"},{\"creativeType\":\"BIG_CARD\",\"adParts\":[{\"clickType\":1,"
                + "\"clickUrl\":\"https://example.com/\",\"creative\":{\"type\":\"BIG_CARD\",\"headline\":\"Fresh coffee\"}}]}]}");
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ads.config.server", address);
        System.setProperty("ads.server", address);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);

        AdsConfigTest.startOnline(() -> AppServices.telemetryEngine != null
                && !((FullAdsManager) AppServices.telemetryEngine).pendingAds.items.isEmpty());
        ItemTracker cache = ((FullAdsManager) AppServices.telemetryEngine).pendingAds;
        assertEquals("Fresh coffee", ((AdItemWrapper) cache.items.get(0)).headline);
    }

    /**
     * Hands a system broadcast to the receivers that the manifest registers for its action: the
     * host registers them with their actions only, so an intent with data (package:...) would match
     * none of them through sendBroadcast.
     */
    static void deliver(Intent intent) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(intent.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
            }
        }
    }

    private void serve(String path, List<String> bodies, String answer) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (bodies != null) {
                bodies.add(body);
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }
}
