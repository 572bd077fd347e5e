package com.opera.android.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.opera.android.MiniActivity;
import com.opera.android.browser.webview.ShadowDownloadingWebView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppServices;
import unnamed.ContentTab;
import unnamed.Download;
import unnamed.DownloadException;
import unnamed.EventBus;
import unnamed.FeatureFlags;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {
    private ActivityController<MiniActivity> controller;
    private HttpServer server;

    @After
    public void closeApp() {
        server.stop(0);
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        EventBus.unregister(controller.get().browserFragment.eventHandler);
        // The sync controller follows this test's tabs.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        AppServices.downloadManager = null;
        FeatureFlags.started = false;
        // The network monitor of an earlier test's application listens to that one's connectivity.
        AppServices.downloadPolicy = null;
        DownloadService.isRunning = false;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static void pass(long millis) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void serve(String path, byte[] body, String type) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().add("Content-Type", type);
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.start();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void aDownloadLeftRunningGoesOnAtTheNextStartOnceTheNetworkIsBack() throws Exception {
        serve("/movie.mp4", new byte[3000], "video/mp4");
        // The earlier run stopped with the download running: it had noted the kind of downloads
        // that were going and left the start receiver on.
        File file = DownloadsUndoBarTest.downloadedEarlier("movie.mp4", "video/mp4", 3000, 1000, url("/movie.mp4"));
        Context app = RuntimeEnvironment.getApplication();
        AppServices.getPreferences(PrefCategory.GENERAL).edit()
                .putInt("active_download_types", DownloadManager.ActiveDownloadType.NORMAL.ordinal()).apply();
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, DownloadBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        pass(100);
        // No network yet: the start waits for one.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app)
                .getWorkInfosByTag(DownloadBootWorker.class.getName()).get().get(0).getState());
        assertNull(AppServices.downloadManager);

        DownloadFromPageTest.reportNetwork(controller.get());
        for (int i = 0; i < 100 && (AppServices.downloadManager == null
                || AppServices.downloadManager.getDownloads().isEmpty()
                || !AppServices.downloadManager.getDownloads().get(0).isCompleted()); i++) {
            pass(100);
        }

        assertTrue(AppServices.getDownloadManager().getDownloads().get(0).isCompleted());
        assertEquals(3000, file.length());
    }

    @Test
    @Config(shadows = ShadowDownloadingWebView.class)
    public void aLargeFileScheduledForWifiInTheSheetIsFetchedOnceWifiConnects() throws Exception {
        byte[] body = new byte[16 << 20];
        serve("/big.zip", body, "application/zip");
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        DownloadFromPageTest.reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url("/big.zip"))));
        pass(0);
        for (int i = 0; i < 50 && !activity.findViewById(R.id.download_filename).isShown(); i++) {
            pass(100);
        }

        // On mobile data the user has it wait for Wi-Fi.
        View wifi = ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(1);
        assertEquals(activity.getString(R.string.download_schedule_for_wifi_1),
                ((TextView) wifi.findViewById(R.id.title)).getText().toString());
        wifi.performClick();
        pass(1000);
        Download download = AppServices.getDownloadManager().getDownloads().get(0);
        assertEquals(0, download.receivedBytes);

        DownloadFromPageTest.reportNetwork(activity, NetworkCapabilities.TRANSPORT_WIFI);
        for (int i = 0; i < 100 && !download.isCompleted(); i++) {
            pass(100);
        }
        assertEquals(body.length, new File(download.request.getPath()).length());

        // On Wi-Fi the sheet does not offer to wait for it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url("/big.zip?again"))));
        for (int i = 0; i < 50 && activity.findViewById(R.id.download_filename) == null; i++) {
            pass(100);
        }
        ViewGroup options = activity.findViewById(R.id.options_layout);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView title = options.getChildAt(i).findViewById(R.id.title);
            assertNotEquals(activity.getString(R.string.download_schedule_for_wifi_1), title == null ? null : title.getText().toString());
        }
    }

    @Test
    public void anExpiredLinkOpensItsPageAgainFromTheDownloadsPage() throws Exception {
        serve("/page.html", "<html><body><a href=\"new.zip\">Get it</a></body></html>".getBytes("UTF-8"), "text/html");
        // The earlier run's download failed: the server no longer gave the file at its link.
        DownloadsUndoBarTest.downloadedEarlier("old.zip", "application/zip", 3000, 1000, url("/old.zip"),
                ",\"status\":3,\"failure\":{\"failureCause\":" + DownloadException.ErrorType.HTTP_FORBIDDEN.ordinal()
                + "},\"referrer\":\"" + url("/page.html") + "\"");
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        activity.findViewById(R.id.opera_menu_button).performClick();
        pass(0);
        activity.findViewById(R.id.menu_downloads).performClick();
        for (int i = 0; i < 50 && activity.findViewById(R.id.download_item) == null; i++) {
            pass(100);
        }

        activity.findViewById(R.id.download_item).performClick();
        pass(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.download_expired_link_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(500);

        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof DownloadsFragment);
        WebviewBrowserView page = (WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).getContent();
        assertEquals(url("/page.html"), shadowOf(page.webView).getLastLoadedUrl());
    }
}
