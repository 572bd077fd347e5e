package com.opera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unnamed.FullAdsManager;
import unnamed.AdsTestServersFragment;
import unnamed.AppServices;
import unnamed.FeatureFlags;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

/**
 * The ads' settings: the personalized ads switch of the advanced settings, and the ads test servers
 * page that a tester build's testing_ads flag shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsSettingsTest {
    private HttpServer server;
    private ActivityController<MiniActivity> controller;
    private MiniActivity activity;

    @After
    public void stop() {
        idle(2);
        controller.destroy();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("ads.config.server");
        AppServices.telemetryEngine = null;
        LeanplumManager.settingsManager = null;
    }

    private void openAdvancedSettings(BooleanSupplier started) throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        activity = controller.get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        AdsConfigTest.runUntil(60, started);
        activity.openSettings();
        idle(1);
        activity.findViewById(R.id.settings_advanced).performClick();
        idle(1);
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void allowingPersonalizedAdsAsksForTheAdsConfigAgainWithTheConsent() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/configs/generate", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = AdsConfigTest.CONFIG.replace("cfg-1", "cfg-" + requests.size())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("ads.config.server", "http://127.0.0.1:" + server.getAddress().getPort());

        openAdvancedSettings(() -> AppServices.getNavigationStore().getConfigVersion() != null);
        assertEquals(1, requests.size());
        assertFalse(new JSONObject(requests.get(0)).getJSONObject("clientInfo").getBoolean("personalizationEnabled"));

        activity.findViewById(R.id.settings_personalized_ads).performClick();
        AdsConfigTest.runUntil(5, () -> "cfg-2".equals(AppServices.getNavigationStore().getConfigVersion()));

        assertEquals(2, requests.size());
        assertTrue(new JSONObject(requests.get(1)).getJSONObject("clientInfo").getBoolean("personalizationEnabled"));
        // The new config is applied to the whole ads path, the preloading limits too.
        assertEquals("cfg-2", AppServices.getNavigationStore().getConfigVersion());
        assertEquals("cfg-2", ((FullAdsManager) AppServices.getNavigationStore()).preloadRequisitor.config.accessId);
    }

    @Test
    public void aTesterBuildShowsTheAdsTestServersWhereTheAdMobTestDeviceIsSet() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags", Context.MODE_PRIVATE)
                .edit().putBoolean("testing_ads", true).commit();
        FeatureFlags.load();

        openAdvancedSettings(() -> true);
        View row = activity.findViewById(R.id.settings_testing_ads);
        assertTrue(row.isShown());
        row.performClick();
        idle(1);

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment page = fragments.get(fragments.size() - 1);
        assertEquals(AdsTestServersFragment.class, page.getClass());
        View deviceRow = page.getView().findViewById(R.id.test_device_id);
        assertTrue(deviceRow.isShown());
        assertFalse(page.getView().findViewById(R.id.ad_server_address).isShown());
        ((EditText) deviceRow.findViewById(R.id.edit_text)).setText("tester-device-1");
        deviceRow.findViewById(R.id.ok_button).performClick();
        idle(1);

        assertEquals("tester-device-1", AppServices.getPreferences(PrefCategory.ADS)
                .getString("ADMOB_TEST_DEVICE_ID", null));
    }
}
